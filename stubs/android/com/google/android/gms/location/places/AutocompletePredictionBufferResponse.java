// Stand-in for the legacy Google Places API (not served here): the predictions for one query.
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

public final class AutocompletePredictionBufferResponse {
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBufferResponse(List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }
}
