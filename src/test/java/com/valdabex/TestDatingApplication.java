package com.valdabex;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.FileProvider;
import com.valdabex.chatModule.ViewModelFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Robolectric picks this up for DatingApplication. It plays the part of the Android host that
 * Robolectric leaves out: Fresco gets a native library folder, and the app's own services are
 * created, bound, started and destroyed as a device would.
 */
public class TestDatingApplication extends DatingApplication {

    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private final Map<String, Set<ServiceConnection>> connections = new HashMap<>();
    private final Set<String> started = new HashSet<>();

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ViewModelFactory.Companion.setINSTANCE(null); // a new process for each test
        // Each test is a new process on a device, but FileProvider keeps its roots in a static map
        // that would still point at an earlier test's storage folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The running instance of one of the app's services, or null. */
    public <T extends Service> T running(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
                // Created as a device does, without running the caller's queued work in between
                // (ServiceController.create() would idle the main looper).
                controller.get().onCreate();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, controller);
        }
        return controller;
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(getPackageName())) {
            return super.bindService(intent, connection, flags);
        }
        ServiceController<? extends Service> controller = service(intent);
        IBinder binder = controller.get().onBind(intent);
        ComponentName name = intent.getComponent();
        connections.computeIfAbsent(name.getClassName(), k -> new HashSet<>()).add(connection);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        for (Map.Entry<String, Set<ServiceConnection>> entry : connections.entrySet()) {
            if (entry.getValue().remove(connection)) {
                stopIfUnused(entry.getKey());
                return;
            }
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(getPackageName())) {
            return super.startService(intent);
        }
        service(intent).get().onStartCommand(intent, 0, 1);
        started.add(intent.getComponent().getClassName());
        return intent.getComponent();
    }

    @Override
    public boolean stopService(Intent intent) {
        String name = intent.getComponent().getClassName();
        boolean wasStarted = started.remove(name);
        stopIfUnused(name);
        return wasStarted;
    }

    private void stopIfUnused(String name) {
        Set<ServiceConnection> bound = connections.get(name);
        if (!started.contains(name) && (bound == null || bound.isEmpty()) && running.containsKey(name)) {
            running.remove(name).destroy();
        }
    }
}
