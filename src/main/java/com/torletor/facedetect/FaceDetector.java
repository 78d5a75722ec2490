/*
 * Sends a bitmap to a remote face-detection HTTP API and turns its landmarks into screen points.
 * detect compresses the image to JPEG and Base64-encodes it, then builds form parameters with a
 * timestamp and a random nonce. It signs those parameters and POSTs them asynchronously.
 * postDetect parses the JSON reply into FaceDetectModel and reports through FaceDetectCallback.
 * getFacePoints then scales the first detected face's landmark coordinates from image pixels to a
 * view's measured size.
 */
package com.torletor.facedetect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.torletor.facedetect.model.FaceDetectModel;
import com.torletor.facedetect.utils.Base64Utils;
import com.torletor.facedetect.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FaceDetector {

  public static void detect(Bitmap bitmap, final FaceDetectCallback callback) {
    String nonce = generateNonce();
    // The time source gives milliseconds, and the API parameter is in seconds.
    long timeStamp = LocaleTimeManager.getInstance().getLocaleTimeOrNow() / 1000;
    Map<String, String> requestParam = buildParams(timeStamp, nonce, encodeImage(bitmap), 1);
    // The signature is computed over the parameters before "sign" is added, so it does not cover
    // itself. The sign entry must be put before the body is built so it gets sent.
    String sign = SignUtils.sign(requestParam);
    requestParam.put("sign", sign);
    RequestBody requestBody = buildRequestBody(requestParam);
    postDetect(requestBody, callback);
  }

  private static void postDetect(RequestBody requestBody, final FaceDetectCallback callback) {
    Request request = new Request.Builder()
        .url("https://api.ai.qq.com/fcgi-bin/face/face_detectface")
        .post(requestBody)
        .build();
    OkHttpClient okHttpClient = new OkHttpClient();
    // enqueue runs the call off the caller's thread, and the callback methods run on an OkHttp
    // worker thread, not the UI thread.
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Network failures report -1 with a null message.
        callback.onError(-1, null);
      }

      @Override
      public void onResponse(Call call, Response response)
          throws IOException {
        int code = response.code();
        if (code != 200) {
          // Any non-200 HTTP status is passed through as the error code.
          callback.onError(code, null);
          return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        final JsonReader jsonReader = gson.newJsonReader(body.charStream());
        TypeAdapter<FaceDetectModel> jsonAdapter = gson.getAdapter(
            TypeToken.get(FaceDetectModel.class));
        try {
          FaceDetectModel faceDetectModel = jsonAdapter.read(jsonReader);
          // The reply must be exactly one JSON value. A null result or trailing content after it
          // is treated as a format error.
          if (faceDetectModel == null || jsonReader.peek() != JsonToken.END_DOCUMENT) {
            callback.onError(-1, "接口返回数据不符合约定");
            return;
          }
          // A non-zero ret is the service's own error, forwarded with its msg.
          if (faceDetectModel.ret != 0) {
            callback.onError(faceDetectModel.ret, faceDetectModel.msg);
            return;
          }
          callback.onSuccess(faceDetectModel);
        } catch (Exception e) {
          callback.onError(-1, "接口返回数据不符合约定");
        }
      }
    });
  }

  private static Map<String, String> buildParams(long timeStamp, String nonceStr,
      String encodeImage, int mode) {
    Map<String, String> params = new HashMap<>();
    params.put("app_id", "YOUR_APP_ID");
    params.put("time_stamp", "" + timeStamp); // 时间戳
    params.put("nonce_str", nonceStr); // 随机字符串
    params.put("image", encodeImage);
    params.put("time_stamp", "" + timeStamp);
    // Mode 1 is the value detect always passes.
    params.put("mode", "" + mode);
    return params;
  }

  private static RequestBody buildRequestBody(Map<String, String> params) {
    String signParam = SignUtils.buildParamString(params);
    // The form body text comes from SignUtils.buildParamString, sent as URL-encoded form data.
    return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), signParam);
  }

  private static String generateNonce() {
    String nonceStr = "abcdefghijklmnopqrstuvwxyz0123456789";
    Random random = new Random();
    StringBuffer buf = new StringBuffer();
    // Builds 10 characters, each drawn from the 36-character lowercase alphanumeric alphabet.
    for (int i = 0; i < 10; i++) {
      buf.append(nonceStr.charAt(random.nextInt(nonceStr.length())));
    }
    return buf.toString();
  }

  private static String encodeImage(Bitmap bitmap) {
    // The limit is 1,048,576 bytes before Base64, which grows the text by about a third.
    return Base64Utils.encode(compressToLimit(bitmap, 1024 * 1024));
  }

  private static byte[] compressToLimit(Bitmap bitmap, long limitSize) {
    if (bitmap == null) {
      return null;
    }
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      int quality = 100;
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
      // Each pass compresses at the current quality before lowering it by 5. For a 1.5 MB result
      // at 100, the loop tries 100 again, then 95, 90 and so on until the output fits.
      while (outputStream.toByteArray().length > limitSize) {
        // 重置输出流
        outputStream.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        quality -= 5;
      }
      return outputStream.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns null for a null bitmap or when compression throws.
    return null;
  }

  public static ArrayList<Point> getFacePoints(FaceDetectModel faceDetectModel, View view) {
    ArrayList<Point> points = new ArrayList<>();
    // Returns an empty list unless the first face is present.
    if (faceDetectModel == null || faceDetectModel.imageInfo == null
        || faceDetectModel.imageInfo.faces == null || faceDetectModel.imageInfo.faces.isEmpty()
        || faceDetectModel.imageInfo.faces.get(0) == null) {
      return points;
    }
    FaceDetectModel.ImageInfo imageInfo = faceDetectModel.imageInfo;
    int originHeight = imageInfo.image_height;
    int originWidth = imageInfo.image_width;
    // The view must already be measured, since these sizes drive the scale factors.
    int gl_imageWidth = view.getMeasuredWidth();
    int gl_imageHeight = view.getMeasuredHeight();
    // For a 1000×800 image shown in a 500×400 view, both ratios are 0.5, so landmark (300, 200)
    // maps to (150, 100).
    float radioW = gl_imageWidth / (originWidth * 1.0f);
    float radioH = gl_imageHeight / (originHeight * 1.0f);
    FaceDetectModel.FaceShap faceShap = imageInfo.faces.get(0).faceShap;
    ArrayList<FaceDetectModel.Data> face_profile = faceShap.face_profile;
    ArrayList<FaceDetectModel.Data> left_eyebrow = faceShap.left_eyebrow;
    ArrayList<FaceDetectModel.Data> right_eyebrow = faceShap.right_eyebrow;
    ArrayList<FaceDetectModel.Data> left_eye = faceShap.left_eye;
    ArrayList<FaceDetectModel.Data> right_eye = faceShap.right_eye;
    ArrayList<FaceDetectModel.Data> mouth = faceShap.mouth;
    ArrayList<FaceDetectModel.Data> nose = faceShap.nose;

    // Points are appended in this group order: profile, eyebrows, eyes, nose, mouth. A view that
    // reveals them in list order, such as FaceProfileLayout.setData, shows them in that sequence.
    addPoints(face_profile, points, radioW, radioH);
    addPoints(left_eyebrow, points, radioW, radioH);
    addPoints(right_eyebrow, points, radioW, radioH);
    addPoints(left_eye, points, radioW, radioH);
    addPoints(right_eye, points, radioW, radioH);
    addPoints(nose, points, radioW, radioH);
    addPoints(mouth, points, radioW, radioH);

    return points;
  }

  private static void addPoints(ArrayList<FaceDetectModel.Data> dataList, ArrayList<Point> points,
      float radioW, float radioH) {
    for (FaceDetectModel.Data data : dataList) {
      Point point = new Point();
      // The int cast truncates the scaled coordinates toward zero.
      point.x = (int) (data.x * radioW);
      point.y = (int) (data.y * radioH);
      points.add(point);
    }
  }
}
