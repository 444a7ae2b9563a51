/*
 * Connection strategy; the second form takes an extra connection time value for the same call.
 */
package cn.com.talvevo.pnxclient.net;

/**
 * 与服务器通讯的方式（http 或 socket），返回服务器应答的数据。
 */
public interface IConnect {

	byte[] connServer(ConnectParam param) throws Exception;

	byte[] connServer(ConnectParam param, int conection_time) throws Exception;
}
