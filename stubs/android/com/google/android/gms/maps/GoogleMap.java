// Stand-in for the Google Maps renderer (needs Google Play services, absent here): no tiles; a tap on its view
// becomes a LatLng by a linear mapping around the camera target, and markers are drawn at their points.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera target and zoom, set only by animateCamera, drive both marker placement in onDraw and the
 * conversion of taps into points.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    final View view;
    private final ImageView myLocationButton;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap(Context context) {
        FrameLayout frame = new MapView(context);
        frame.setBackgroundColor(0xFFE8E4DA);
        myLocationButton = new ImageView(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(v -> {
            if (onMyLocationButtonClickListener != null) {
                // The returned boolean is ignored here, while the real map centers the camera on
                // the user's location when this listener returns false.
                onMyLocationButtonClickListener.onMyLocationButtonClick();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        frame.addView(myLocationButton, params);
        view = frame;
    }

    /** Shows or hides the my-location button in the top corner. */
    public void setMyLocationEnabled(boolean enabled) {
        // This only toggles the button, while the real call throws SecurityException without
        // location permission.
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Moves the camera at once (there is nothing to animate). */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Screen pixels per degree at the current zoom: 256 dp span the whole world at zoom 0. */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
    }

    private final class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every finger lift, even at the end of a drag, counts as a map click, and dragging
            // never pans the camera, unlike the real map.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                double lat = target.latitude - (event.getY() - getHeight() / 2f) / pixelsPerDegree();
                double lng = target.longitude + (event.getX() - getWidth() / 2f) / pixelsPerDegree();
                onMapClickListener.onMapClick(new LatLng(Math.max(-90, Math.min(90, lat)), (lng + 540) % 360 - 180));
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Marker marker : markers) {
                LatLng p = marker.getPosition();
                if (p == null) {
                    continue;
                }
                float x = (float) (getWidth() / 2f + (p.longitude - target.longitude) * pixelsPerDegree());
                float y = (float) (getHeight() / 2f - (p.latitude - target.latitude) * pixelsPerDegree());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, paint);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
    }
}
