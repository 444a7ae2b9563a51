/*
 * Declares the callbacks a view implements during account authentication: whether identity and
 * driving-licence documents are uploaded, receiving a file, starting OCR authentication, and
 * showing OCR-read card data.
 */
package com.selrelor.dayango.contract;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.ui.base.IView;

import java.io.File;

public interface AccountAuthContract {

    interface View extends IView {
        //查询身份证和驾驶证是否上传
        void isBindICorDC(boolean isOk, int result);

        /**
         * Receives a File from the presenter side; the interface does not say what the caller does
         * with it.
         */
        void getFile(File bofFile);

        void userOCRAuthentication();

        void setCardMsg(IDCardResult result);    //设置身份证信息

        void setCertificatesInfo(OcrDriveCardInfo info);   // 设置驾驶证信息

    }


}
