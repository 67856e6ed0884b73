/*
 * Binds a list of string maps, one map per row, to RecyclerView rows inflated from list_item. Keys
 * such as "desc", "data", "id" and "img" fill the row's text views. The "vist", "llegit",
 * "remitent", "resposta" and "demanaresposta" values choose the envelope icon and the background
 * shape. Each ViewHolder looks up its views once and forwards taps, with the adapter position, to
 * an optional ItemClickListener. The caller can turn that position back into the row's "id"
 * through getItem.
 */
package com.sylavik.pflloret;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy. Each map is one row keyed by field name.
     */
    private ArrayList<HashMap<String, String>> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    MyRecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed
        // only so the row's layout params resolve.
        View view = mInflater.inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);

    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String desc = mData.get(position).get("desc");
        holder.desc.setText(desc);

        String data = mData.get(position).get("data");
        holder.data.setText(data);

        String id = mData.get(position).get("id");
        holder.com_PK.setText(id);

        String img = mData.get(position).get("img");
        // Both branches set both views because holders are recycled. Without the else, a row with
        // no image would keep the previous row's URL and label.
        if(img != null){
            holder.url_img.setText(img);
            holder.txt_imatgeadjunta.setText(R.string.imatge_adjunta);
        }else{
            holder.url_img.setText("");
            holder.txt_imatgeadjunta.setText("");
        }

        String llegit = mData.get(position).get("llegit");
        holder.llegit.setText(llegit);

        String remitent = mData.get(position).get("remitent");
        holder.remitent.setText(remitent);

        String demanaresposta = mData.get(position).get("demanaresposta");
        holder.demanaresposta.setText(demanaresposta);

        String resposta = mData.get(position).get("resposta");
        holder.resposta.setText(resposta);

        String vist = mData.get(position).get("vist");

        //Per retornar el shape a l'estat original
        holder.pastilla.setBackgroundResource(R.drawable.customshape);

        // An unseen row ("0") gets the closed envelope and the highlighted shape. A seen row ("1")
        // keeps the default shape and takes the icon from the first rule below that matches.
        if (vist.equals("0")) {
            holder.sobre.setImageResource(R.drawable.ico_sobre);
            //Canviem el shape del fons
            holder.pastilla.setBackgroundResource(R.drawable.customshape3);

        } else if (vist.equals("1")){

            // The order of these tests matters. Example: remitent "X", llegit "1", resposta ""
            // stops here with ico_sobre_on even when demanaresposta is "1". Remitent "X" with a
            // non-empty resposta gives ico_resposta whatever llegit is. Remitent "X", llegit "0",
            // resposta "" and demanaresposta "0" falls through to ico_doblecheck.
            if (!remitent.isEmpty() && llegit.equals("1") && resposta.isEmpty()){
                //Missatges amb remitent, llegits i sense resposta
                holder.sobre.setImageResource(R.drawable.ico_sobre_on);

            } else if (!remitent.isEmpty() && !resposta.isEmpty()) {
                //Missatges amb remitent i resposta
                holder.sobre.setImageResource(R.drawable.ico_resposta);

            } else if (demanaresposta.equals("1") && resposta.isEmpty()) {
                //Missatges que demanen resposta i encara no en tenen
                holder.sobre.setImageResource(R.drawable.ico_sobre_on);

            } else if (demanaresposta.equals("1") && !resposta.isEmpty()) {
                //Missatges que demanen resposta i ja en tenen
                holder.sobre.setImageResource(R.drawable.ico_resposta);

            } else {
                //Resta de missatges vistos
                holder.sobre.setImageResource(R.drawable.ico_doblecheck);
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is read live from the shared list on each call.
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView data;
        TextView desc;
        TextView com_PK;
        TextView llegit;
        TextView txt_imatgeadjunta;
        TextView url_img;
        ImageView sobre;
        LinearLayout pastilla;
        TextView remitent;
        TextView demanaresposta;
        TextView resposta;

        /**
         * The views are looked up once per holder. Every id must exist in list_item, or the field
         * stays null.
         */
        ViewHolder(View itemView) {
            super(itemView);
            data = itemView.findViewById(R.id.data);
            desc = itemView.findViewById(R.id.descripcio);
            com_PK = itemView.findViewById(R.id.com_PK);
            llegit = itemView.findViewById(R.id.llegit);
            txt_imatgeadjunta = itemView.findViewById(R.id.txt_imatgeadjunta);
            url_img = itemView.findViewById(R.id.url_img);
            sobre = itemView.findViewById(R.id.imatge_sobre);
            pastilla = itemView.findViewById(R.id.pastilla);
            remitent = itemView.findViewById(R.id.remitent);
            demanaresposta = itemView.findViewById(R.id.demanaresposta);
            resposta = itemView.findViewById(R.id.resposta);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout change is
            // pending; the listener receives the value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns only the row's "id" string, not the whole map. The position must lie between 0
        // and size-1, or ArrayList throws IndexOutOfBoundsException.
        return mData.get(id).get("id");
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Passing null disables clicks, because onClick checks for null before calling the
        // listener.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
