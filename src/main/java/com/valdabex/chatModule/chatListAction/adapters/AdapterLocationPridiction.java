/*
 * Shows place autocomplete predictions as a RecyclerView list, one text row per prediction, and
 * hands the tapped prediction to the listener given to the constructor. setAutocompletePredictions
 * stores the buffer, which getItemCount and onBindViewHolder then read. Until a buffer is set, the
 * list reports zero rows. The setter does not redraw anything, so the new rows appear only after
 * the caller signals the adapter.
 */
package com.valdabex.chatModule.chatListAction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdabex.R;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;

/**
 * Lists place search suggestions; a tap hands the prediction to the listener.
 */
public class AdapterLocationPridiction extends RecyclerView.Adapter<AdapterLocationPridiction.Viewholder> {

    private OnClickGetLocationListners listener;
    /**
     * Stays null until the first setAutocompletePredictions call. getItemCount guards against that
     * null, so binding is never asked for a row before a buffer exists.
     */
    private AutocompletePredictionBufferResponse predictions;

    public AdapterLocationPridiction(OnClickGetLocationListners listener) {
        this.listener = listener;
    }

    /**
     * Replaces the shown suggestions; the caller notifies the change.
     */
    public void setAutocompletePredictions(AutocompletePredictionBufferResponse predictions) {
        this.predictions = predictions;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_location_prediction, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // The position always lies within 0 to getCount() - 1, because getItemCount bounds the
        // rows the RecyclerView asks for.
        final AutocompletePrediction prediction = predictions.get(position);
        // Passing no character style returns the full text without any match highlighting spans.
        holder.tv_prediction.setText(prediction.getFullText(null));
        // The click listener is set again on each bind because holders are recycled. Each bind
        // captures the prediction for the holder's current position, so a reused row never reports
        // an older prediction.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickGetAddress(prediction);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 predictions stored this returns 3. It returns 0 before any buffer is set.
        return predictions == null ? 0 : predictions.getCount();
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        TextView tv_prediction;

        Viewholder(View itemView) {
            super(itemView);
            tv_prediction = itemView.findViewById(R.id.row_prediction_tvText);
        }
    }

    public interface OnClickGetLocationListners {
        void onClickGetAddress(AutocompletePrediction autocompletePrediction);
    }
}
