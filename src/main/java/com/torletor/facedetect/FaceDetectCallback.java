/*
 * Receives a face-detection outcome: the parsed model, or an error code with a message.
 */
package com.torletor.facedetect;

import com.torletor.facedetect.model.FaceDetectModel;

public interface FaceDetectCallback {

  void onSuccess(FaceDetectModel json);

  void onError(int ret, String message);

}
