#!/usr/bin/env python3
"""Stand-in for the app's backend API, the server that R.string.app_base_url names.

A small working server for every call of ApiService: the app descriptor, card registration,
login, profile and password recovery, contact messages, notifications and devices.
State lives in memory for the server's run; data.json holds the app id and its notifications,
and the descriptor served is the app's bundled src/main/assets/app.json.

Usage: python3 stubs/backend/server.py [port]   (on 127.0.0.1; default 18080, as app_base_url)
"""
import itertools
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
with open(os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'app.json'), encoding='utf-8') as f:
    DESCRIPTOR = json.load(f)

CARD_FIELDS = ('app_id', 'firstname', 'lastname', 'email', 'password', 'city', 'phone', 'birthdate', 'gender')
cards = {}          # (app_id, email) -> registration with "card" and "points"
card_numbers = itertools.count(1000000001)
messages, devices, recoveries = [], [], []
lock = threading.Lock()


def profile(card):
    return {k: v for k, v in card.items() if k != 'password'}


def find_card(app_id, number):
    return next((c for c in cards.values() if c['app_id'] == app_id and c['card'] == number), None)


class Handler(BaseHTTPRequestHandler):

    def reply(self, status, body):
        data = json.dumps(body).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        return url.path.rstrip('/').rsplit('/', 1)[-1], query

    def do_GET(self):
        name, q = self.route()
        app_id = q.get('app_id', q.get('id'))
        if app_id != DATA['app_id'] and name in ('app', 'notifications', 'logincard', 'card', 'forgot'):
            return self.reply(404, {'error': 'unknown app'})
        with lock:
            if name == 'app':
                return self.reply(200, DESCRIPTOR)
            if name == 'notifications':
                return self.reply(200, DATA['notifications'])
            if name == 'logincard':
                card = cards.get((app_id, q.get('email')))
                if card is None or card['password'] != q.get('password'):
                    return self.reply(401, {'error': 'wrong email or password'})
                return self.reply(200, {'data': profile(card)})
            if name == 'card':
                card = find_card(app_id, q.get('card'))
                if card is None:
                    return self.reply(404, {'error': 'unknown card'})
                return self.reply(200, {'data': profile(card), 'points': card['points']})
            if name == 'forgot':
                card = cards.get((app_id, q.get('email')))
                if card is None:
                    return self.reply(404, {'error': 'no card for this email'})
                # A real backend mails a reset link here: the request is recorded and printed instead.
                recoveries.append(card['email'])
                print('password recovery mail to', card['email'], flush=True)
                return self.reply(200, {'message': 'recovery mail sent'})
        self.reply(404, {'error': 'unknown call'})

    def do_POST(self):
        name, _ = self.route()
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        except ValueError:
            return self.reply(400, {'error': 'malformed JSON'})
        with lock:
            if name == 'createcard':
                missing = [f for f in CARD_FIELDS if not body.get(f)]
                if missing:
                    return self.reply(400, {'error': 'missing ' + ', '.join(missing)})
                key = (body['app_id'], body['email'])
                if key in cards:
                    return self.reply(409, {'error': 'email already registered'})
                card = {f: body[f] for f in CARD_FIELDS}
                card.update(card=str(next(card_numbers)), points=0)
                cards[key] = card
                return self.reply(200, {'data': profile(card)})
            if name == 'contact':
                if not all(body.get(f) for f in ('name', 'email', 'body')):
                    return self.reply(400, {'error': 'name, email and body are required'})
                messages.append(body)
                return self.reply(200, body)
            if name == 'device':
                if not (body.get('app_id') and body.get('token')):
                    return self.reply(400, {'error': 'app_id and token are required'})
                devices.append(body)
                return self.reply(200, body)
        self.reply(404, {'error': 'unknown call'})


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('backend stand-in on http://127.0.0.1:%d/' % port, flush=True)
    server.serve_forever()
