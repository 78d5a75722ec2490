/*
 * Serializable record of one match result that Gson fills; member_id, nickname and match_love_val
 * map onto renamed fields, and the match degree stays a string.
 */
package com.torletor.face.match.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeerMatchModel implements Serializable{
  @SerializedName("member_id")
  public String uid;
  @SerializedName("nickname")
  public String nickName;
  public String avatar;
  /**
   * 匹配度
   */
  @SerializedName("match_love_val")
  public String matchDegree;
  public int coins;
  /**
   * 匹配用时
   */
  public long responseTime;
}
