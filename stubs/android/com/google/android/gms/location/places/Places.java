// Stand-in for the legacy Google Places API (not served here): answers from the place list in the file named by
// the system property valdabex.places, else stubs/data/places.tsv under the working directory.
package com.google.android.gms.location.places;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Activity activity, PlacesOptions options) {
        return new GeoDataClient();
    }

    /** The places, one a row: place_id, sublocality, locality, state, country, lat, lng. */
    static List<String[]> rows() throws IOException {
        File file = new File(System.getProperty("valdabex.places", "stubs/data/places.tsv"));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines) {
            String[] row = line.split("\t", -1);
            if (row.length >= 7 && !line.startsWith("#") && !row[0].equals("place_id")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The non-blank name parts of a row joined with ", ". */
    static String fullText(String[] row) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            if (!row[i].trim().isEmpty()) {
                text.append(text.length() > 0 ? ", " : "").append(row[i].trim());
            }
        }
        return text.toString();
    }
}
