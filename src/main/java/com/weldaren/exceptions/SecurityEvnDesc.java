/*
 * Closed set of code and description pairs, SEC0001 to SEC0009, for failures while setting up the
 * security environment; SecurityEvnException consumes them.
 */
package com.weldaren.exceptions;

/**
 * 安全环境初始化错误码与描述
 */
public class SecurityEvnDesc {
    public static final SecurityEvnDesc NETWORK_UNAVAILABLE = new SecurityEvnDesc("SEC0001", "网络不可用");
    public static final SecurityEvnDesc SPI_CONTEXT_INVALID = new SecurityEvnDesc("SEC0002", "Context无效");
    public static final SecurityEvnDesc SPI_INIT_FAILED = new SecurityEvnDesc("SEC0003", "白盒初始化失败");
    public static final SecurityEvnDesc SPI_GET_PROVISION_REQUEST_FAILED_1 = new SecurityEvnDesc("SEC0004", "获取provision请求失败");
    public static final SecurityEvnDesc SPI_GET_PROVISION_REQUEST_FAILED_2 = new SecurityEvnDesc("SEC0005", "provision请求为空");
    public static final SecurityEvnDesc SPI_DO_PROVISION_FAILED = new SecurityEvnDesc("SEC0006", "provision请求失败");
    public static final SecurityEvnDesc SPI_DO_RESPONSE_FAILED = new SecurityEvnDesc("SEC0007", "provision响应处理失败");
    public static final SecurityEvnDesc PKI_INIT_FAILED = new SecurityEvnDesc("SEC0008", "证书环境初始化失败");
    public static final SecurityEvnDesc PKI_REQ_CERT_FAILED = new SecurityEvnDesc("SEC0009", "证书申请失败");

    /**
     * Package-private, so SecurityEvnException, in the same package, can copy them into its public
     * fields and message.
     */
    final String code;
    final String desc;

    /**
     * Private, so these nine constants are the only instances. PKIHelper, for example, reports a
     * null Context as SPI_CONTEXT_INVALID and a failed certificate request as PKI_REQ_CERT_FAILED.
     */
    private SecurityEvnDesc(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
