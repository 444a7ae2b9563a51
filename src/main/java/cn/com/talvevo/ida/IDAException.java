/*
 * Checked exception base that keeps the code and description apart from the message built for
 * Throwable.
 */
package cn.com.talvevo.ida;

/**
 * IDA类库异常的基类
 * <br>
 * 保存异常代码、异常描述和异常历史信息(原始异常)
 */
public class IDAException extends Exception {
	private static final long serialVersionUID = 1L;

	private String errCode;

	private String errDesc;

	public IDAException(String _errCode) {
		this(_errCode, null, null);
	}

	public IDAException(String _errCode, Exception _history) {
		this(_errCode, null, _history);
	}

	public IDAException(String _errCode, String _errDesc) {
		this(_errCode, _errDesc, null);
	}

	public IDAException(String _errCode, String _errDesc, Exception _history) {
		// The message is the code alone, or the code, a space and the description; for example
		// ("8100", "x") gives "8100 x". The cause may be null.
		super(_errDesc == null ? _errCode : _errCode + " " + _errDesc, _history);
		this.errCode = _errCode;
		this.errDesc = _errDesc;
	}

	/**
	 * 得到异常代码
	 */
	public String getErrCode() {
		return errCode;
	}

	/**
	 * 得到异常描述; 没有描述时为原始异常的信息
	 */
	public String getErrDesc() {
		// Falls back to the cause's message only when no description was given; with neither, the
		// result is null.
		if (errDesc == null && getCause() != null) {
			return getCause().getMessage();
		}
		return errDesc;
	}
}
