// Stand-in for the legacy Google Places API (not served here): a place matches a query when every word of the
// query starts a word of the place's full text, ignoring case and accents.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GeoDataClient {
    private static final Pattern WORD = Pattern.compile("[^\\s,]+");

    GeoDataClient() {
    }

    /** The bounds and filter do not narrow the result; a blank query matches nothing. */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds,
                                                                               AutocompleteFilter filter) {
        TaskCompletionSource<AutocompletePredictionBufferResponse> source = new TaskCompletionSource<>();
        try {
            List<String> words = new ArrayList<>();
            Matcher q = WORD.matcher(fold(query == null ? "" : query));
            while (q.find()) {
                words.add(q.group());
            }
            List<AutocompletePrediction> found = new ArrayList<>();
            for (String[] row : words.isEmpty() ? new ArrayList<String[]>() : Places.rows()) {
                if (matches(Places.fullText(row), words)) {
                    found.add(new AutocompletePrediction(row[0], Places.fullText(row)));
                }
            }
            source.setResult(new AutocompletePredictionBufferResponse(found));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Whether every query word starts a word of text. */
    private static boolean matches(String text, List<String> words) {
        for (String queryWord : words) {
            Matcher m = WORD.matcher(text);
            boolean matched = false;
            while (!matched && m.find()) {
                matched = fold(m.group()).startsWith(queryWord);
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
