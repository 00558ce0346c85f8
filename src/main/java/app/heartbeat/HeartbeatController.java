/*
 * Records usage heartbeats into a HeartbeatStore and turns all stored heartbeats into a
 * compressed, Base64-encoded header string, both on a background executor. The component
 * registration supplies context, app key, the registered HeartbeatComponents, an optional user
 * agent source and a blocking executor to the factory. Store access is serialized on this
 * instance's monitor, so recording, header building and the global due check do not interleave.
 * Both background entry points first check that the device user is unlocked and resolve at once
 * otherwise.
 */
package app.heartbeat;

import inject.Provider;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import components.Component;
import components.ComponentContainer;
import components.EditFieldBinding;
import components.Qualified;

import core.AppOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatController implements HeartbeatsProvider, HeartbeatInfo {
    private final Context context;
    private final Provider<HeartbeatStore> store;
    private final Set<HeartbeatComponent> components;
    private final Executor executor;
    private final Provider<useragent.UserAgentPublisher> userAgentProvider;

    private HeartbeatController(Context context, String applicationId, Set<HeartbeatComponent> components, Provider<useragent.UserAgentPublisher> userAgentProvider, Executor executor) {
        // Store creation is deferred into a provider lambda, so no HeartbeatStore is built until a
        // method calls store.get().
        this(
                () -> createStore(context, applicationId),
                components,
                executor,
                userAgentProvider,
                context
        );
    }

    HeartbeatController(Provider<HeartbeatStore> store, Set<HeartbeatComponent> components, Executor executor, Provider<useragent.UserAgentPublisher> userAgentProvider, Context context) {
        this.store = store;
        this.components = components;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public static Component getComponents() {
        Qualified<Executor> backgroundExecutor = Qualified.qualified(annotations.BlockingExecutor.class, Executor.class);
        return Component.builder(HeartbeatController.class, HeartbeatsProvider.class, HeartbeatInfo.class)
                .add(EditFieldBinding.required(Context.class))
                .add(EditFieldBinding.required(AppOptions.class))
                .add(EditFieldBinding.setOf(HeartbeatComponent.class))
                .add(EditFieldBinding.optionalProvider(useragent.UserAgentPublisher.class))
                .add(EditFieldBinding.requiredQualified(backgroundExecutor))
                .factory(container -> create(backgroundExecutor, container))
                .build();
    }

    /**
     * The app key from AppOptions becomes the store's applicationId.
     */
    private static HeartbeatController create(Qualified<Executor> backgroundExecutor, ComponentContainer componentContainer) {
        return new HeartbeatController(
                (Context) componentContainer.get(Context.class),
                ((AppOptions) componentContainer.get(AppOptions.class)).getAppKey(),
                componentContainer.setOf(HeartbeatComponent.class),
                componentContainer.getProvider(useragent.UserAgentPublisher.class),
                (Executor) componentContainer.getQualified(backgroundExecutor)
        );
    }

    private synchronized String buildHeartbeatHeader() throws IOException, JSONException {
        HeartbeatStore heartbeatStore = store.get();
        List<HeartbeatEntry> allHeartbeats = heartbeatStore.getHeartbeats();
        // Stored entries are cleared before encoding begins, so each heartbeat is read into at
        // most one header.
        heartbeatStore.clearHeartbeats();
        JSONArray heartbeatsArray = new JSONArray();
        for (int i = 0; i < allHeartbeats.size(); i++) {
            HeartbeatEntry heartbeat = allHeartbeats.get(i);
            JSONObject singleDateJson = new JSONObject();
            singleDateJson.put("agent", heartbeat.getAgent());
            singleDateJson.put("dates", new JSONArray(heartbeat.getDates()));
            heartbeatsArray.put(singleDateJson);
        }
        JSONObject payload = new JSONObject();
        payload.put("heartbeats", heartbeatsArray);
        payload.put("version", "2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Base64 flags 11 = NO_PADDING | NO_WRAP | URL_SAFE
        try (Base64OutputStream base64Stream = new Base64OutputStream(bytes, 11); GZIPOutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
            // Payload shape is {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}, encoded
            // as UTF-8 before compression.
            gzipStream.write(payload.toString().getBytes("UTF-8"));
        }
        // Resources close in reverse order, gzip first so its trailer reaches the Base64 stream,
        // which then flushes its last characters; the buffer is read only after both have closed.
        return new String(bytes.toString("UTF-8"));
    }

    private static HeartbeatStore createStore(Context context, String applicationId) {
        return new HeartbeatStore(context, applicationId);
    }

    /**
     * Returns Void so it can serve as the Callable passed to Tasks.call in flushHeartbeats.
     */
    private Void recordHeartbeat() {
        synchronized (this) {
            store.get().storeHeartbeat(
                    System.currentTimeMillis(),
                    this.userAgentProvider.get().getUserAgent()
            );
        }
        return null;
    }

    @Override
    public Task getHeartbeatsHeader() {
        // While the user is locked the task completes at once with an empty string instead of
        // reading the store.
        return !UserManagerCompat.isUserUnlocked(context)
                ? Tasks.forResult("")
                : Tasks.call(executor, () -> buildHeartbeatHeader());
    }

    @Override
    public synchronized HeartbeatInfo.Type shouldSendGlobalHeartbeat(String heartbeatTag) {
        long now = System.currentTimeMillis();
        HeartbeatStore heartbeatStore = store.get();
        if (heartbeatStore.isGlobalHeartbeatDue(now)) {
            heartbeatStore.recordGlobalHeartbeat();
            return HeartbeatInfo.Type.GLOBAL;
        }
        return HeartbeatInfo.Type.NONE;
    }

    public Task flushHeartbeats() {
        // Resolves to null without touching the store when no HeartbeatComponent is registered or
        // the user is locked; otherwise records one heartbeat with the current time and user agent
        // on the executor.
        return components.size() <= 0 ? Tasks.forResult(null) : !UserManagerCompat.isUserUnlocked(context) ? Tasks.forResult(null) : Tasks.call(executor, () -> recordHeartbeat());
    }
}
