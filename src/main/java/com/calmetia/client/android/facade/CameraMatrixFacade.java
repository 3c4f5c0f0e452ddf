package com.calmetia.client.android.facade;

/**
 * 用于整合摄像头矩阵的Facade
 * 
 * 
 */
public class CameraMatrixFacade {

  /**
   * 在指定的Channel上播放
   * 
   * @param channelID
   */
  public void ChooseChannel(int channelID) {

  }

  /**
   * 单一模式
   */
  public static void singelModel() {

  }

  /**
   * QuadA模式
   */
  public void quadAModel() {

  }

  /**
   * QuadB模式
   */
  public void quadBModel() {

  }

  /**
   * QuadC模式
   */
  public void quadCModel() {

  }

  /**
   * 子母模式
   */
  public void pipModel() {

  }

  /**
   * 对分模式
   */
  public void splitModel() {

  }

  /**
   * 六窗口模式
   */
  public void sixChnModel() {

  }

  /**
   * 全画面模式
   */
  public void allChnModel() {

  }
}
