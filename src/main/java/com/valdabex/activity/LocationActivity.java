/*
 * Lets the user choose a place on a Google map and sends it back as an Address result. A place can
 * come from intent coordinates, device location fixes, a map tap, the my-location button, or a
 * Places autocomplete suggestion picked from a search box. Each of these sets clickedLocation and
 * starts GetAddressAsyn when no lookup is running. That task asks a bound GeoCoderService once a
 * second until an address arrives or its progress dialog is closed, then shows the address and a
 * marker. Search and location updates wait for the GoogleApiClient to connect, and map handling
 * waits for the map, which may happen in either order.
 */
package com.valdabex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdabex.R;
import com.valdabex.chatModule.chatListAction.adapters.AdapterLocationPridiction;
import com.valdabex.chatModule.models.Address;
import com.valdabex.chatModule.services.GeoCoderService;
import com.valdabex.util.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class LocationActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, AdapterLocationPridiction.OnClickGetLocationListners, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private CardView cv_searchButton,cv_cancelButton;
    private EditText ed_searchText;
    private RecyclerView rcv_locationSearch;
    private GeoDataClient geoDataClient;
    private LatLngBounds latLngBounds;
    private Task<AutocompletePredictionBufferResponse> responseTask;
    private AdapterLocationPridiction pridictions;
    /**
     * Last address found by GetAddressAsyn. It is reset to null when each lookup starts and is
     * what onPickAddress returns to the caller.
     */
    private Address add;
    /**
     * Set while a GetAddressAsyn lookup runs and nulled in onPostExecute. Callers check it for
     * null so only one lookup runs at a time, and doInBackground stops polling once it is no
     * longer showing.
     */
    private ProgressDialog dialog;
    private GeoCoderService geoCoderService;
    private TextView tvToolbarTitle;
    static int pendingPredictionRequests;
    private GoogleMap map;
    private GoogleApiClient client;
    /**
     * clickedLocation is the point the next or running lookup resolves. currentLocation is the
     * latest device fix and is used only by the my-location button.
     */
    private LatLng clickedLocation,currentLocation;
   private Marker marker;
    private MarkerOptions markerOptions;
    private LocationRequest locationrequest;
    /**
     * Stores the bound service object. GetAddressAsyn skips its request while geoCoderService is
     * still null and retries on the next poll.
     */
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            geoCoderService=((GeoCoderService.ServiceBinder)service).getServiceObj();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Callback through which GeoCoderService hands a resolved address back to GetAddressAsyn.
     */
    public interface AddressGetListener{
        void onAddressGet(Address pAddress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        tvToolbarTitle = findViewById(R.id.tvTitle);
        tvToolbarTitle.setText("Location");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The client serves both the place-by-id lookups and the fused location updates.
        // onConnected starts the search subscription and the location request only once it
        // connects.
        client=new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        client.connect();

        initComponents();
        if (getIntent() != null) {
            // A pair of 0, 0 counts as no position: lat 0 with lng 5 is kept, but both zero leave
            // latLngDef null, so the first device fix centers the map instead.
            double lat = getIntent().getDoubleExtra("LattitudeKeyConstant", 0);
            double lng = getIntent().getDoubleExtra("LongitudeKeyConstant", 0);

            if (lat != 0 || lng != 0) {
                latLngDef = new LatLng(lat, lng);
            }
        }

        backAction(new OnBackClick() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        // Checks only the GPS provider and asks the user to turn it on if it is off.
        statusCheck();
    }

    /**
     * Polls at most every 5 min (300000 ms) and accepts fixes every 2 min (120000 ms), and only
     * after a move of at least 200 m. If neither location permission is granted it returns before
     * requesting anything, so onLocationChanged never fires.
     */
    public void initLocationRequest(){
        locationrequest=new LocationRequest();
        locationrequest.setInterval(5*60*1000);
        locationrequest.setFastestInterval(2*60*1000);
        locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationrequest.setSmallestDisplacement(200.0f);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }
        Log.e("Calling Location Update","Location Update Scenerio Called");
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationrequest, this);
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locationrequest, this);

        Log.e("Called On Connected","Connection Established");
        Log.e("Connected","Connected To API Client");
    }

    public void initComponents(){
        cv_searchButton=findViewById(R.id.search_button);
        cv_searchButton.setOnClickListener(this);
        cv_cancelButton=findViewById(R.id.search_cancel_button);
        cv_cancelButton.setOnClickListener(this);
        ed_searchText=findViewById(R.id.edit_search);
        ed_searchText.setOnClickListener(this);
        rcv_locationSearch=findViewById(R.id.rcv_location_search);

        // Autocomplete predictions use this client, while selected places are resolved through
        // client in onClickGetAddress.
        geoDataClient=Places.getGeoDataClient(this,null);
        // Bounds spanning the whole globe, so predictions are not biased toward any region.
        latLngBounds=new LatLngBounds(new LatLng(-90.0,-180.0),new LatLng(90.0,180.0));

        rcv_locationSearch=findViewById(R.id.rcv_location_search);
        pridictions=new AdapterLocationPridiction(this);
        rcv_locationSearch.setLayoutManager(new LinearLayoutManager(this));
        rcv_locationSearch.setAdapter(pridictions);

        // Bound through the application context and unbound the same way in onDestroy.
        // BIND_AUTO_CREATE creates the service if it is not running.
        getApplicationContext().bindService(new Intent(getBaseContext(), GeoCoderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Time of the latest keystroke, which lets a delayed search tell whether typing has continued.
     */
    long lastEdit;
    private Runnable pendingSearch;
    /**
     * Debounces typing into autocomplete requests. Each change cancels the queued search and
     * queues a new one 500 ms later, so typing "abc" quickly sends a single request for "abc" once
     * the user pauses.
     */
    public void subsribeRxObserverOnEditText(EditText editText){
        final Handler handler=new Handler();
        RxTextView.textChanges(editText).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CharSequence>() {
            @Override
            public void onNext(final CharSequence charSequence) {

              lastEdit=System.currentTimeMillis();

                if(pendingSearch !=null){
                    handler.removeCallbacks(pendingSearch);
                }
                pendingSearch =new Runnable() {
                    @Override
                    public void run() {
                        // A second guard: the request goes out only if more than 500 ms have
                        // passed since the last edit, even if an earlier runnable was not removed.
                        if(System.currentTimeMillis() - lastEdit>500) {
                            // Each request increments the shared counter, and its completion
                            // decrements it.
                            responseTask=geoDataClient.getAutocompletePredictions("" + charSequence, latLngBounds, null);
                            pendingPredictionRequests++;
                            responseTask.addOnCompleteListener(new OnCompleteListener<AutocompletePredictionBufferResponse>() {
                                @Override
                                public void onComplete(@NonNull Task<AutocompletePredictionBufferResponse> task) {
                                    pendingPredictionRequests--;
                                    try {

                                        // pendingPredictionRequests counts autocomplete
                                        // requests still in flight. Only the completion that
                                        // brings it to zero is shown. For example, with two
                                        // requests out, the first reply drops
                                        // pendingPredictionRequests to 1 and is discarded, and
                                        // the second drops it to 0 and fills the list.
                                        // pendingPredictionRequests is static, so every instance
                                        // shares it.
                                        if (pendingPredictionRequests <= 0) {
                                            pridictions.setAutocompletePredictions(task.getResult());
                                            pridictions.notifyDataSetChanged();
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            });

                            responseTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // onComplete also runs for a failure and counts it there.
                                }
                            });
                        }
                    }
                };
                handler.postDelayed(pendingSearch, 500);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        // Camera moves and lookups elsewhere check map for null, so events that arrive before this
        // point skip map work.
        map = gmap;
        // The client may have connected first and skipped the camera move to the passed position.
        if (latLngDef != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngDef, 16.0f));
        }
        // Without either location permission the method returns here, so neither the my-location
        // button nor map taps get listeners.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if(currentLocation!=null){
                    clickedLocation=currentLocation;
                    if(dialog==null){
                       new GetAddressAsyn().execute();
                    }
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                            currentLocation, 16.0f);
                    map.animateCamera(cu);

                }
                // Returning true consumes the click, so the map's default my-location camera move
                // does not also run.
                return true;
            }
        });
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap only sets the point and starts a lookup. The marker moves when the lookup
                // finishes.
                clickedLocation=latLng;
              if(dialog==null){
                  new GetAddressAsyn().execute();
              }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Opening search shows the suggestion list and the cancel button. It happens only when
        // AppUtil reports a network, otherwise a toast is shown.
        if (view == cv_searchButton || view == ed_searchText) {
            if (AppUtil.isNetworkAvailable()) {
                cv_cancelButton.setVisibility(View.VISIBLE);
                rcv_locationSearch.setVisibility(View.VISIBLE);
                ed_searchText.setGravity(Gravity.LEFT);
                ed_searchText.setEnabled(true);
                ed_searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Enter or the Done action closes the search UI. Returning false lets the
                        // editor's default handling continue.
                        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId==EditorInfo.IME_ACTION_DONE) {
                            Log.i("Right Clicked","Enter pressed");
                            doneSelection();
                        }
                        return false;
                    }
                });
            } else {
                Toast.makeText(LocationActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        } else if (view == cv_cancelButton) {
            // Clearing the text emits a text change, so the debounce still queues a search for the
            // empty string.
            ed_searchText.setText("");
        }
    }

    public void onPickAddress(View view) {
        // Needs non-empty text and an address; a lookup cancelled with back leaves add null.
        if (!TextUtils.isEmpty(ed_searchText.getText().toString().trim()) && add != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pAddress_key", add);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            Toast.makeText(LocationActivity.this, getResources().getString(R.string.pick_location), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // While suggestions are visible, back closes the search UI instead of leaving the screen.
        if (rcv_locationSearch.getVisibility() == View.VISIBLE) {
            doneSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClickGetAddress(final AutocompletePrediction autocompletePrediction) {
        if (map != null) {
          // Resolves the chosen prediction's place id through the GoogleApiClient. The buffer is
          // released on both the error and success paths.
          Places.GeoDataApi.getPlaceById(client, autocompletePrediction.getPlaceId()).setResultCallback(new ResultCallback<PlaceBuffer>() {
              @Override
              public void onResult(@NonNull PlaceBuffer places) {
                  if (!places.getStatus().isSuccess() || places.getCount() == 0) {
                      places.release();
                      Toast.makeText(LocationActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  Log.e("Got latlng Successfully", "Got Latlng");
                  // doneSelection clears the text field, so the prediction text must be set after
                  // it.
                  doneSelection();
                  // The CharacterStyle passed here changes nothing, so the full prediction text is
                  // shown unstyled.
                  ed_searchText.setText(autocompletePrediction.getFullText(new CharacterStyle() {
                      @Override
                      public void updateDrawState(TextPaint textPaint) {

                      }
                  }));
                  // The coordinates are read before release(), since buffer entries must not be
                  // used after the buffer is released.
                  CameraUpdate cUpdate = CameraUpdateFactory.newLatLngZoom(places.get(0).getLatLng(), 16.0f);
                  map.animateCamera(cUpdate);
                  setMarker(places.get(0).getLatLng());
                  clickedLocation= places.get(0).getLatLng();
                  places.release();
                  // A running lookup reads the new clickedLocation on its next poll.
                  if(dialog==null){
                      new GetAddressAsyn().execute();
                  }
              }
          });
        }
    }

    /**
     * Resets the search UI: clears the text, hides the cancel button and the list, and hides the
     * keyboard.
     */
    public void doneSelection() {
        ed_searchText.setText("");
        cv_cancelButton.setVisibility(View.GONE);
        rcv_locationSearch.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(ed_searchText.getWindowToken(), 0);

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The text-change subscription starts only here, so typing before the client connects
        // sends no searches.
        subsribeRxObserverOnEditText(ed_searchText);
        initLocationRequest();
        if(latLngDef!=null) {
            CameraUpdate cUpdate = CameraUpdateFactory.newLatLngZoom(latLngDef, 16.0f);
            // The client may connect before the map is ready
            if (map != null) {
                map.animateCamera(cUpdate);
            }
            // Starts resolving the passed-in position right away, whether or not the map is ready
            // yet.
            clickedLocation=latLngDef;
            if(dialog==null){
                new GetAddressAsyn().execute();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("Error Occured","Some Error Occured");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("Connection Failed",connectionResult.getErrorMessage()+"");

    }

    LatLng latLngDef;
    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive before the map is ready are dropped, including currentLocation.
        if(map!=null){
            currentLocation=new LatLng(location.getLatitude(),location.getLongitude());
            // With no passed-in position, every accepted fix re-centers the camera and starts a
            // lookup for the device position. With one, only currentLocation is updated.
            if(latLngDef==null) {
                CameraUpdate cUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 16.0f);
                map.animateCamera(cUpdate);
                clickedLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if(dialog==null){
                    new GetAddressAsyn().execute();
                }
            }
        }
    }

    /**
     * The first call creates the marker and later calls move it. It needs a ready map, which every
     * caller reaches only after map is set.
     */
    private void setMarker(LatLng latLng) {
        if (marker == null) {
            markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_mylocation)))
                    .position(latLng);
            marker = map.addMarker(markerOptions);
        } else {
            marker.setPosition(latLng);
        }
    }
    /**
     * Looks up the address of clickedLocation and shows it with a marker when found.
     */
    private class GetAddressAsyn extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog's showing state is what doInBackground polls. Closing it with back
                // ends the loop and leaves add null.
                dialog = new ProgressDialog(LocationActivity.this);
                dialog.setMessage(getString(R.string.fetching_data));
                dialog.show();
                add=null;
            }catch (Exception e){}
           add=null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends a request each second until the listener sets add. For example, if the first
            // reply arrives 2.5 s after the start, requests go out at 0, 1 and 2 s and the loop
            // exits at the 3 s check. Each request reads clickedLocation again, so a newly picked
            // point is picked up.
            while (add == null){

                // Exits without an address once the dialog is closed, for example by back.
                if(!dialog.isShowing()){
                    break;
                }
                if (geoCoderService != null) {
                    geoCoderService.getLocationAddressMapAPI(clickedLocation, new AddressGetListener() {
                        @Override
                        public void onAddressGet(Address pAddress) {
                            add = pAddress;
                        }
                    });
                }
                Log.e("Fetching Place Name", "Place " + add);

                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e){

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The marker goes to clickedLocation as it is now, which may be a point chosen during
            // the lookup.
            if (add != null) {
                ed_searchText.setText(add.getFormatedAddress());
                setMarker(clickedLocation);
            }
            // Nulls dialog on every path, including a failed dismiss, so the next lookup can
            // start.
            try {
                dialog.dismiss();
                dialog=null;
            }catch (Exception e){
                dialog=null;
            }
        }
    }
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Only the GPS provider is checked. Network-based location being on does not prevent the
        // prompt.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER) ) {
            buildAlertMessageNoGps();
        }
    }
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS Disable")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings with request code 100.
                        // onActivityResult checks again on return, so the prompt reappears while
                        // GPS stays off.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) ,100);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the GPS settings screen is handled, by checking GPS again.
        if(requestCode==100){

            statusCheck();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection bound in initComponents, through the same application context.
        getApplicationContext().unbindService(serviceConnection);
        // Updates are removed only while connected, before the client is disconnected.
        if (client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
        }
        client.disconnect();
        super.onDestroy();
    }
}
