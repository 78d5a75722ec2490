package com.torletor.facedetect.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the face detection service: ret 0 on success (msg tells why otherwise), the image size
 * and, for each face found, the outline points of its shape.
 */
public class FaceDetectModel {

    public int ret;
    public String msg;
    /**
     * The reply keys are data, face_list and face_shape. The Java names may change, the
     * annotations may not.
     */
    @SerializedName("data")
    public ImageInfo imageInfo;

    public static class ImageInfo {
        public int image_width;
        public int image_height;
        @SerializedName("face_list")
        public ArrayList<Face> faces;
    }

    public static class Face {
        @SerializedName("face_shape")
        public FaceShap faceShap;
    }

    /**
     * Outline points of one face, in image pixels.
     */
    public static class FaceShap {
        /**
         * These fields have no annotation, so their names are the reply keys and renaming one
         * leaves it unset.
         */
        public ArrayList<Data> face_profile;
        public ArrayList<Data> left_eyebrow;
        public ArrayList<Data> right_eyebrow;
        public ArrayList<Data> left_eye;
        public ArrayList<Data> right_eye;
        public ArrayList<Data> mouth;
        public ArrayList<Data> nose;
    }

    public static class Data {
        public int x;
        public int y;
    }
}
