package cn.com.talvevo.pnxclient.constant;

/**
 * Error codes returned by the client, grouped by prefix range. Each value equals its own field
 * name, so MessageCodeDec.getDec can look up the enum constant by name with valueOf.
 */
public class MessageCode {

	public static final String C0000000 = "C0000000";// 初始化证书管理器错误
	public static final String C0000001 = "C0000001";// 证书读取错误
	public static final String C0000002 = "C0000002";// 读取证书失败
	public static final String C0000003 = "C0000003";// 初始化key类型不匹配

	public static final String C0000101 = "C0000101";// 证书密码为空
	public static final String C0000102 = "C0000102";// 证书的授权码为空
	public static final String C0000103 = "C0000103";// 申请证书失败
	public static final String C0000104 = "C0000104";// 产生申请数据失败
	public static final String C0000105 = "C0000105";// 无法获取制证数据
	public static final String C0000106 = "C0000106";// 生成pfx证书失败
	public static final String C0000107 = "C0000107";// 生成国密P10申请数据错误
	public static final String C0000108 = "C0000108";// 生成P10申请数据错误
	public static final String C0000109 = "C0000109";// 生成摘要值失败！
	public static final String C0000110 = "C0000110";// 解析P12证书失败，可能是密码错误
	public static final String C0000111 = "C0000111";// 导入证书失败！
	public static final String C0000112 = "C0000112";// 连接服务器超时！
	/**
	 * C0000113 and C0000114 have no entry in MessageCodeDec, so passing either to getDec throws
	 * IllegalArgumentException.
	 */
	public static final String C0000113 = "C0000113";
	public static final String C0000114 = "C0000114";
	public static final String C0000115 = "C0000115";// 连接服务器拒绝
	public static final String C0000116 = "C0000116";// 无 sd存储，无法设置路径
	public static final String C0000117 = "C0000117";// 硬key无法设置路径
	public static final String C0000118 = "C0000118";// 获取申请证书授权码失败
	
	
	public static final String C0000201 = "C0000201";// 生成签名数据发生错误
	public static final String C0000202 = "C0000202";// 证书密码错误！
	public static final String C0000203 = "C0000203";// 签名算法和证书类型不匹配！
	public static final String C0000204 = "C0000204";// 签名算法不能为空！
	
	/**
	 * C0000119 belongs to the 01xx range though it is declared here; MessageCodeDec has a matching
	 * constant.
	 */
	public static final String C0000119 = "C0000119";// 获取证书序列号失败！
	public static final String C0000301 = "C0000301";// 删除证书失败！
	
	public static final String C0000120 = "C0000120";// 导入Pfx文件错误,可能因密码错误！
	public static final String C0000121 = "C0000121";// 导入文件类型错误！
	public static final String C0000122 = "C0000122";// sm2文件缺失！
	
	public static final String C0000123 = "C0000123";// 读取sm2文件失败！
	
	
	public static final String C0000124 = "C0000124";// 参数不完整！
	public static final String C0000125 = "C0000125";// 请输入设备类型!
	public static final String C0000126 = "C0000126";// 请输入唯一码!
	public static final String C0000127 = "C0000127";// 发起证书申请失败！
	public static final String C0000128 = "C0000128";// 请输入设备ID！
	public static final String C0000129 = "C0000129";// 生成报文内容失败！
	public static final String C0000401 = "C0000401";// 生成证书数据发生错误！
	public static final String C0000402 = "C0000402";// 修改密码失败！

	public static final String C0000501 = "C0000501";// 连接网关失败！
	public static final String C0000502 = "C0000502";// 连接超时！
	public static final String C0000503 = "C0000503";// 身份认证未通过或认证已过期！
	
	public static final String C0000601 = "C0000601";// 代理服务未开启或已关闭！
	public static final String C0000602 = "C0000602";// 未找到符合条件的应用！
	public static final String C0000603 = "C0000603";// 创建代理服务失败！
	public static final String C0000701 = "C0000701";// pin码错误！
	public static final String C0000702 = "C0000702";// pin码长度不得小于4个字符

	public static final String C0000703 = "C0000703";// 解析公钥证书错误
	public static final String C0000704 = "C0000704";// KEY初始化错误
	
	public static final String C0000801 = "C0000801";// 中间件试用期已结束，请联系厂家。
	
	/**
	 * C1000000 is a malformed QR code (二维码格式有误); C1FFFFFF and C1000010 have no text in
	 * MessageCodeDec, so getDec on them throws rather than returning a message.
	 */
	public static final String C1000000 = "C1000000";

	public static final String C1FFFFFF = "C1FFFFFF";
	
	public static final String C1000010 = "C1000010";


}
