/*
 * Sends raw bytes over a plain or TLS socket and parses an HTTP-style reply, returning only the
 * body whose size Content-Length gives. One static socket is kept between calls and keyed by mode,
 * host and port. A call to another endpoint closes it first, any failure closes it, and an
 * abortable call drops it after use. Both ConnectParam overloads send the body with no SSL
 * configuration, a 15 second connect timeout and a 20 second read timeout.
 */
package cn.com.talvevo.pnxclient.net;

import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ssl.SSLConfig;
import cn.com.talvevo.pnxclient.net.ssl.SSLContextFactory;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * socket请求服务器实现类
 * 
 */
public class SocketConnect implements IConnect
{
    /**
     * Held between calls so that repeated requests to the same endpoint reuse one connection.
     */
    private static Socket socket;

    /**
     * Identifies the endpoint of the open socket as "mode:ip:port", for example "1:host:443".
     */
    private static String socketKey;
    
    private static IConnect instance = new SocketConnect();
    
    private SocketConnect(){}
    
    public static IConnect getInstance(){
        return instance;
    }
    
    @Override
    public byte[] connServer(ConnectParam param) throws Exception
    {
        Log.d("SocketConnect.connServer INPARAM: ", param.toString());
        // Encoded with the platform default charset; a null body throws before any connection is
        // made.
        byte[] msg = param.getBodyParams().getBytes();
        return connServer(param.getIp(), param.getPort(), msg, param.getMode(), param.isAbort(), null, 15, 20);
    }

    public byte[] connServer(String ip, int port, byte[] msg, int mode, boolean abort, SSLConfig sslconfig,
            int conntimeout, int readtimeout) throws Exception
    {
        long beginTime = System.currentTimeMillis();
        OutputStream agentOS = null;
        InputStream agentIS = null;
        byte[] ret = null;

        try
        {
            String key = mode + ":" + ip + ":" + port;
            // A request to another endpoint closes the cached socket before reconnecting.
            if (socket != null && !key.equals(socketKey)) closeSocket();
            if (mode == 0)
            {
                if (socket == null) socket = createSocket(ip, port, conntimeout, readtimeout);
            }
            else if (mode == 1)
            {
                if (socket == null)
                    socket = createSSLSocket(ip, port, sslconfig, conntimeout, readtimeout);
            }
            else
            {
                // Modes other than 0 and 1 are rejected, and the catch block then closes any
                // cached socket.
                throw new Exception(CommonUtil.buildString("mode value:", String.valueOf(mode), " is error!"));
            }
            // Recorded only after a socket exists for this endpoint.
            socketKey = key;
            agentOS = socket.getOutputStream();
            agentOS.write(msg);
            agentOS.flush();
            agentIS = socket.getInputStream();
            ret = readResponse(agentIS);

        }
        catch (Throwable e)
        {
            // Any failure, including a read timeout or a parse error, discards the socket so the
            // next call reconnects.
            closeSocket();
            throw e;
        }
        finally
        {
            // Closing a socket's stream also closes the socket; if the call failed before the
            // streams were obtained, the resulting NullPointerException is swallowed here.
            if (abort)
            {
                try
                {
                    agentOS.close();
                }
                catch (Exception ec)
                {
                }
                try
                {
                    agentIS.close();
                }
                catch (Exception ec)
                {
                }
                // socketKey is kept, but with socket null the next call always opens a new
                // connection.
                socket = null;
            }
        }
        Log.d("Connect Server END Time", String.valueOf((System.currentTimeMillis() - beginTime)));
        return ret;
    }

    private static void closeSocket()
    {
        try
        {
            if (socket != null) socket.close();
        }
        catch (Exception ec)
        {
        }
        socket = null;
    }

    private Socket createSocket(String ip, int port, int conntimeout, int readtimeout)
            throws IOException, SocketException
    {
        Socket socket = new Socket();
        // Timeouts are given in seconds, so 15 becomes 15000 ms.
        socket.connect(new InetSocketAddress(ip, port), conntimeout * 1000);
        socket.setSoTimeout(readtimeout * 1000);
        return socket;
    }

    private Socket createSSLSocket(String ip, int port, SSLConfig sslconfig,int conntimeout, int readtimeout) throws Exception, IOException, SocketException
    {
        SSLContext sslContext = cn.com.talvevo.pnxclient.net.ssl.SSLContextFactory.getSSLContextInstance(false, sslconfig);
        Socket socket = sslContext.getSocketFactory().createSocket();
        socket.connect(new InetSocketAddress(ip, port), conntimeout * 1000);
        socket.setSoTimeout(readtimeout * 1000);
        ((SSLSocket) socket).startHandshake();
        // After the handshake, the peer certificate must match the ip argument under
        // browser-compatible rules, or the socket is closed and the call fails.
        if (!SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(ip, ((SSLSocket) socket).getSession()))
        {
            socket.close();
            throw new SSLPeerUnverifiedException("server certificate does not match host " + ip);
        }
        Log.d("create SSLSocket", CommonUtil.buildString("create a new SSLSocket ", socket.toString()));
        return socket;
    }

    private byte[] readResponse(InputStream input) throws Exception
    {
        if (input == null) return null;
        byte[] ret;
        String retStr;
        byte[] response;
        int dataLen = 0;
        boolean gotHeader = false;
        BufferedReader bufferedReader;
        int tag = 0, b;
        ByteArrayOutputStream bous = new ByteArrayOutputStream();
        // read the header until four consecutive CR/LF bytes
        while ((b = input.read()) != -1)
        {
            // tag counts consecutive CR or LF bytes, and any other byte resets it, so each "\r\n"
            // between header lines reaches only 2, while the blank line "\r\n\r\n" reaches 4.
            if (b == 10 || b == 13)
            {
                tag++;
            }
            else if (tag != 0)
            {
                tag = 0;
            }
            bous.write(b);
            if (tag == 4)
            {
                gotHeader = true;
                break;
            }
        }

        // The stream ended before a blank line was seen, and the bytes read so far are reported.
        if (!gotHeader)
        {
            ret = bous.toByteArray();
            retStr = new String(ret);
            Log.d("HttpRequest data format error", "Couldn't find HTTP header::" + retStr);
            throw new Exception("HttpRequest data format error: couldn't find HTTP header::" + retStr);
        }

        bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bous.toByteArray()), "UTF-8"));
        String str;

        while ((str = bufferedReader.readLine()) != null)
        {
            // The match is case-sensitive and needs this exact prefix; 15 is the prefix length, so
            // "Content-Length: 42" gives 42.
            if (str.startsWith("Content-Length:"))
            {
                String contentLenStr = str.substring(15, str.length());
                contentLenStr = contentLenStr.trim();
                dataLen = Integer.parseInt(contentLenStr);
                break;
            }
        }
        // A missing header leaves dataLen at 0, so bodiless or chunked replies are rejected.
        if (dataLen <= 0)
        {
            throw new Exception("data length: " + dataLen + " is inviable.");
        }

        response = new byte[dataLen];
        // One read may return fewer bytes than asked for, and the loop below fetches the rest.
        int readlen = input.read(response);
        if (readlen == -1)
        {
            throw new Exception("read data content error.");
        }

        // For example, with dataLen 100 and a first read of 60, the next read asks for 40 bytes
        // and copies them at offset 60.
        while (readlen < dataLen)
        {
            byte[] tmp = new byte[dataLen - readlen];
            int readed = input.read(tmp);
            if (readed == -1)
            {
                throw new Exception("read data content error.");
            }
            System.arraycopy(tmp, 0, response, readlen, readed);
            readlen += readed;
        }
        return response;
    }

    @Override
    public byte[] connServer(ConnectParam param, int conection_time) throws Exception {
        Log.d("SocketConnect.connServer INPARAM: ", param.toString());
        byte[] msg = param.getBodyParams().getBytes();
        return connServer(param.getIp(), param.getPort(), msg, param.getMode(), param.isAbort(), null, 15, 20);
    }
    
}
