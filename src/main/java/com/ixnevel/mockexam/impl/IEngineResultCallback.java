/*
 * Receives the engine's JSON result for one request, on the engine's thread, as TPEngineManager
 * passes it on.
 */
package com.ixnevel.mockexam.impl;

import org.json.JSONObject;

/**
 * Told the result of the speech-evaluation engine for a request.
 */
public interface IEngineResultCallback {

    void onResult(JSONObject jsonObject);
}
