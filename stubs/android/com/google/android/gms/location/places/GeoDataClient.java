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
                int[] matches = match(Places.fullText(row), words);
                if (matches != null) {
                    found.add(new AutocompletePrediction(row[0], Places.fullText(row), matches));
                }
            }
            source.setResult(new AutocompletePredictionBufferResponse(found));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Start and end offsets of each query word in text, in pairs, or null when a word has no match. */
    private static int[] match(String text, List<String> words) {
        int[] matches = new int[words.size() * 2];
        for (int i = 0; i < words.size(); i++) {
            Matcher m = WORD.matcher(text);
            boolean matched = false;
            while (!matched && m.find()) {
                String word = fold(m.group());
                if (word.startsWith(words.get(i))) {
                    matches[2 * i] = m.start();
                    matches[2 * i + 1] = m.start() + Math.min(words.get(i).length(), m.group().length());
                    matched = true;
                }
            }
            if (!matched) {
                return null;
            }
        }
        return matches;
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
