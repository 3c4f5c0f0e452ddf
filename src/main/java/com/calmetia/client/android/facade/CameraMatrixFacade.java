/*
 * Maps each display-layout request onto exactly one call on the CameraControlService singleton and
 * keeps no state or logic of its own, so behaviour, validation of the channel ID and error
 * handling all lie in that service.
 */
package com.calmetia.client.android.facade;

import com.calmetia.client.android.service.CameraControlService;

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
    CameraControlService.getInstance().changeChannel(channelID);
  }

  /**
   * 单一模式
   */
  public static void singelModel() {
    CameraControlService.getInstance().changeSingleModel();
  }

  /**
   * QuadA模式
   */
  public void quadAModel() {
    CameraControlService.getInstance().change_Four_A_Model();
  }

  /**
   * QuadB模式
   */
  public void quadBModel() {
    CameraControlService.getInstance().change_Four_B_Model();
  }

  /**
   * QuadC模式
   */
  public void quadCModel() {
    CameraControlService.getInstance().change_Four_C_Model();
  }

  /**
   * 子母模式
   */
  public void pipModel() {
    CameraControlService.getInstance().change_PIP_Model();
  }

  /**
   * 对分模式
   */
  public void splitModel() {
    CameraControlService.getInstance().change_Split_Model();
  }

  /**
   * 六窗口模式
   */
  public void sixChnModel() {
    CameraControlService.getInstance().change_Six_Model();
  }

  /**
   * 全画面模式
   */
  public void allChnModel() {
    CameraControlService.getInstance().change_All_Model();
  }
}
