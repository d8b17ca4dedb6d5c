/*
 * Binds a list of DeliveryDAO records to RecyclerView rows inflated from delivery_item. When a row
 * is bound, onBindViewHolder copies six display fields into the holder's text views and stores
 * that record's id on the holder. The holder's own click listener later passes the stored id to
 * the handler given at construction. The adapter keeps the caller's list by reference, so
 * getItemCount and binding always read the list passed last, whether through the constructor or
 * setMessageData.
 */
package com.cydadex.msaleh.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.msaleh.DAOs.DeliveryDAO;
import com.cydadex.msaleh.R;

import java.util.ArrayList;

/**
 * A row for each delivery; tapping a row hands its deliveryId to the click handler.
 */
public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    /**
     * Implemented by the screen that owns the list. It receives the tapped row's deliveryId, which
     * is null if that record's id was never set.
     */
    public interface DeliveryAdapterOnClickHandler {
        void clickHandler(String Params);
    }

    Context context;
    ArrayList<DeliveryDAO> deliveryDAOS;
    DeliveryAdapterOnClickHandler clickHandler;

    public DeliveryAdapter(Context context, ArrayList<DeliveryDAO> deliveryDAOS, DeliveryAdapterOnClickHandler clickHandler) {
        this.context = context;
        this.deliveryDAOS = deliveryDAOS;
        this.clickHandler = clickHandler;
    }

    /**
     * Swaps the list reference only; the next getItemCount and onBindViewHolder calls read the new
     * list.
     */
    public void setMessageData(ArrayList<DeliveryDAO> deliveryDAOS) {
        this.deliveryDAOS = deliveryDAOS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // that the layout's size parameters apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.delivery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryDAO dao = deliveryDAOS.get(position);
        // Stored on the holder because a recycled holder is rebound to other positions; the click
        // must report the record bound now, not the one the holder was first made for.
        holder.deliveryId = dao.getDeliveryId();
        holder.equipmentName.setText(dao.getEquipmentName());
        holder.equipmentbarcode.setText(dao.getEquipmentbarcode());
        holder.dateCreated.setText(dao.getDateCreated());
        holder.pickupbranch.setText(dao.getPickupbranch());
        holder.status.setText(dao.getStatus());
        holder.clientname.setText(dao.getClientname());
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; a null list throws here.
        return deliveryDAOS.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String deliveryId;
        TextView equipmentName, equipmentbarcode, dateCreated, pickupbranch, status, clientname;

        ViewHolder(View itemView) {
            super(itemView);
            equipmentName = itemView.findViewById(R.id.tv_equipmentName);
            equipmentbarcode = itemView.findViewById(R.id.tv_equipmentbarcode);
            dateCreated = itemView.findViewById(R.id.tv_dateCreated);
            pickupbranch = itemView.findViewById(R.id.tv_pickupbranch);
            status = itemView.findViewById(R.id.tv_status);
            clientname = itemView.findViewById(R.id.tv_clientname);
            // Set once per holder at creation. It stays right through every later binding because
            // onClick reads deliveryId at click time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickHandler.clickHandler(deliveryId);
        }
    }
}
