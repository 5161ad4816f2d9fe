/*
 * Stand-in for the cloud speech-evaluation engine (a paid service that cannot be had). It scores
 * nothing: it answers each request on its own thread, with a result that carries
 * params.request.request_id (from the request given), params.app.connect_id (this connection) and
 * a new recordId, then an end with id 0; or, when the request names no request_id or the audio
 * file holds no sound, only an end with an error id.
 */
package com.ixnevel.stubengine;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechEngine {
    public static final int ERROR_NO_REQUEST = 40001;
    public static final int ERROR_NO_AUDIO = 40002;
    private static final int WAV_HEADER_SIZE = 44;

    private final String connectId = newId();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Told the answer to one request, on the engine's thread.
     */
    public interface Listener {
        void onResult(JSONObject result);

        void onEnd(int id, String msg);
    }

    /**
     * Evaluates the WAV file at audioPath for the request, {"request": {"request_id": ...}, ...}.
     */
    public void evaluate(JSONObject request, String audioPath, Listener listener) {
        executor.execute(() -> {
            JSONObject params = request == null ? null : request.optJSONObject("request");
            String requestId = params == null ? "" : params.optString("request_id");
            if (requestId.isEmpty()) {
                listener.onEnd(ERROR_NO_REQUEST, "the request names no request_id");
            } else if (audioPath == null || new File(audioPath).length() <= WAV_HEADER_SIZE) {
                listener.onEnd(ERROR_NO_AUDIO, "no sound in " + audioPath);
            } else {
                listener.onResult(result(requestId));
                listener.onEnd(0, "");
            }
        });
    }

    /**
     * Closes the connection; requests not answered yet are dropped.
     */
    public void delete() {
        executor.shutdownNow();
    }

    private JSONObject result(String requestId) {
        try {
            return new JSONObject()
                    .put("params", new JSONObject()
                            .put("request", new JSONObject().put("request_id", requestId))
                            .put("app", new JSONObject().put("connect_id", connectId)))
                    .put("recordId", newId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
