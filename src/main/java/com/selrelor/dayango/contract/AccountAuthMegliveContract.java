/*
 * Declares the same view callbacks as AccountAuthContract.View, plus
 * userOCRAuthenticationInReview, for the variant of the authentication screen that shows OCR-read
 * identity card and driving licence data.
 */
package com.selrelor.dayango.contract;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.selrelor.dayango.pojo.OcrDriveCardInfo;
import com.selrelor.dayango.ui.base.IView;

import java.io.File;

public interface AccountAuthMegliveContract {

    interface View extends IView {
        //查询身份证和驾驶证是否上传
        void isBindICorDC(boolean isOk, int result);

        void getFile(File bofFile);

        void userOCRAuthentication();

        /**
         * An extra callback next to userOCRAuthentication, so implementers must handle both.
         */
        void userOCRAuthenticationInReview();

        void setCardMsg(IDCardResult result);    //设置身份证信息

        void setCertificatesInfo(OcrDriveCardInfo info);   // 设置驾驶证信息

    }


}
