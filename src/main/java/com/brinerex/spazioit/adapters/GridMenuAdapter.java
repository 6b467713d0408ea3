/*
 * Feeds a grid of menu entries held in a JSONArray, drawing each as an icon and a title and
 * opening the matching screen when tapped. getView inflates a fresh cell for every position,
 * colours the label from the app descriptor's menu_text_color and loads ico_url with Picasso.
 * openVoice dispatches on each entry's type and hands the entry's content object to the target
 * activity as a JSON string in the "content" extra, which PageActivity and MapPageActivity parse
 * back. setMenuList must be called before the adapter is used, since getCount reads the array
 * directly.
 */
package com.brinerex.spazioit.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinerex.spazioit.ABService;
import com.brinerex.spazioit.CardDetailActivity;
import com.brinerex.spazioit.CardWelcomeActivity;
import com.brinerex.spazioit.ContactActivity;
import com.brinerex.spazioit.MapPageActivity;
import com.brinerex.spazioit.NotificationsActivity;
import com.brinerex.spazioit.PageActivity;
import com.brinerex.spazioit.R;
import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridMenuAdapter extends BaseAdapter {

    JSONArray menuList;
    Context context;
    public GridMenuAdapter(Context context){
        super();
        this.context = context;
    }

    public JSONArray getMenuList() {
        return menuList;
    }

    public void setMenuList(JSONArray menuList) {
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        return menuList.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, after logging, when the index is out of range or the entry is not a JSON
        // object.
        JSONObject jsonObject = null;
        try {
            jsonObject = menuList.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final JSONObject voice = (JSONObject) getItem(position);
        // a new view is inflated each time, so the click listener always matches this position
        View vi = inflater.inflate(R.layout.menu_voice, null);
        vi.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        openVoice(voice);
                    }
                }
        );

        LinearLayout menuItem = (LinearLayout)vi.findViewById(R.id.menuItem);
        if(menuItem!=null) {
            ImageView pic = (ImageView) menuItem.findViewById(R.id.icon);
            TextView label = (TextView) menuItem.findViewById(R.id.txtVoice);


            // Fallback used when the descriptor lacks the key, or when getAppDescriptor gives
            // null, which shows up here as a NullPointerException.
            String labelColor = "#DDDDDD";
            try {
                labelColor = ABService.getInstance().getAppDescriptor().getJSONObject("app").getString("menu_text_color");
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            // The steps run in order and any failure is swallowed, so a missing title, a bad
            // colour string or a null entry leaves the rest of the cell unset; for example a
            // missing title also leaves the label uncoloured and the icon unloaded.
            try {
                label.setText(voice.getString("title"));
                label.setTextColor(Color.parseColor(labelColor));
                Picasso.with(pic.getContext()).load(voice.getString("ico_url")).into(pic);
            } catch (Exception e) {
            }

        }

        return vi;
    }


    /**
     * Opens the screen for one entry according to its integer type: 0 web link, 1 page, 2 map, 5
     * notifications, 6 contacts, 7 card; any other type does nothing, and a missing type or
     * content key only logs the exception. Every branch starts its activity from the adapter's
     * context.
     */
    public void openVoice(JSONObject voice){
        try {
            switch (voice.getInt("type")){
                case 0:{
                    //Link web
                    if(voice.getJSONObject("content").getInt("open_external") == 0) {
                        new FinestWebView.Builder(context).show(voice.getJSONObject("content").getString("url"));
                    }else{
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(voice.getJSONObject("content").getString("url")));
                        context.startActivity(i);
                    }

                    break;
                }

                case 1:{
                    //Pagina
                    Intent i = new Intent(context, PageActivity.class);
                    i.putExtra("content",voice.getJSONObject("content").toString());
                    context.startActivity(i);

                    break;
                }


                case 2:{
                    //Mappa
                    Intent i = new Intent(context, MapPageActivity.class);
                    i.putExtra("content",voice.getJSONObject("content").toString());
                    context.startActivity(i);
                    break;
                }


                case 5:{
                    //Notifiche
                    Intent i = new Intent(context, NotificationsActivity.class);
                    context.startActivity(i);
                    break;
                }


                case 6:{
                    //Contatti
                    Intent i = new Intent(context, ContactActivity.class);
                    i.putExtra("content",voice.getJSONObject("content").toString());
                    context.startActivity(i);
                    break;
                }


                case 7:{
                    //Card

                    JSONObject userProfile = ABService.getInstance().getLoggedUser();
                    if(userProfile!=null){
                        Intent i = new Intent(context, CardDetailActivity.class);
                        i.putExtra("content",voice.getJSONObject("content").toString());
                        context.startActivity(i);
                    } else {

                        Intent i = new Intent(context, CardWelcomeActivity.class);
                        i.putExtra("content",voice.getJSONObject("content").toString());
                        context.startActivity(i);
                    }


                    break;
                }

            }

        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
