/*
 * Starts up from a JSON config: the bridge IP comes from the config's "ip" key or from a UDP
 * discovery reply, and two 512-byte keepalive frames are read from the cache folder. Binding
 * resets the handshake flag, runs the TCP handshake and opens a UDP socket on dmxPort. Once
 * ipDetected and handshakeDone are both true, outputDmx can send frames. While the controller is
 * idle or stopped, a keepalive thread resends the cached frames; startDmx stops that thread so the
 * caller's frames go out alone, and stopDmx starts it again. Discovery and handshake each run on a
 * new thread, but the caller blocks on the result, and plain flag fields are shared between these
 * threads.
 */
package brilarex.aimusiclighting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * Drives a DMX bridge over the network. Address discovery is a UDP datagram to broadcastAddress, the handshake runs
 * over TCP, and frames go out as UDP. Status text reaches the UI through the Handler: what=1
 * carries a status string, what=2 a detected IP, and what=3 a handshake result.
 */
public class LeishiDmxController implements DmxBridge {
	
	public static String logTag = AppPaths.tagPrefix + "LeishiDmxOutput";
	
	// Where the address detection is sent: a setting, this machine until the app sets the venue's.
	public static String broadcastAddress="127.0.0.1";
	/**
	 * Discovery sends to broadcastPort and waits for the reply on local detectListenPort. The
	 * handshake connects to tcpPort. Frames use dmxPort both as the local bound port and as the
	 * bridge's destination port.
	 */
	public static int broadcastPort = 7060;
	public static int detectListenPort = 7070;
	public static int tcpPort = 7060;
	public static int dmxPort = 7080;
	private int dmxState; // start -> play, stop -> stop
    /**
     * Sized 513 in the constructor: index 0 is always written as 0, and indexes 1 to 512 hold the
     * channel values copied in by outputDmx.
     */
    private byte[] frameBuffer; 
	
	/**
	 * Set from the config, from rebindDmxBridge, or from the text of a discovery reply; outputDmx
	 * resolves it again on every send.
	 */
	public String ipAddress = null;
	/**
	 * Loop condition for the keepalive thread. It is cleared by stopKeepalive or when the thread
	 * hits an exception.
	 */
	public boolean keepaliveRunning = false;
	public boolean ipDetected = false;
	/**
	 * Becomes true only when connectAndHandshake receives the expected reply; outputDmx refuses to
	 * send while it is false.
	 */
	public boolean handshakeDone = false;
	private Handler handler; 
	public String macAddress;
	public Socket tcpSocket;
	private Thread keepaliveThread = null;
	public DatagramSocket udpSocket;
	
	/**
	 * Filled once in startup when the config has "cache"; without that key both frames stay null.
	 */
	private byte[] brightFrame = null;
	private byte[] brightFakeFrame = null;
	/**
	 * The last type and brightness given to outputDmx, kept so the keepalive thread can pass the
	 * same values back in.
	 */
	private String frameName = null;
	private float brightness = 0;
	
	final int stateIdle = 0;
	final int stateRunning = 1;
	final int stateStopped = 2;
	
	private LgoPackageUpdater traceLogger = null;

	/**
	 * One permit, so handshakes started from different threads run one at a time;
	 * connectAndHandshake catches its own exceptions, so the release after it is reached.
	 */
	private Semaphore handshakeLock = new Semaphore(1);
	
	public LeishiDmxController() {
		frameBuffer = new byte[513];
	}
	
	/**
	 * Returns 0 on success and -1 when discovery, config parsing or binding fails; each outcome is
	 * also posted to the handler as a what=1 status.
	 */
	@Override
	public int startup(JSONObject config, Handler handler, LgoPackageUpdater traceLogger) {

		int errorCode;
		this.handler = handler;
		this.traceLogger = traceLogger;
	    Message msg = null;
	    FileInputStream ins = null; 
	    DataInputStream in = null; 
		
	    /* init DMX bridge, arg should contain the IP address of DMX bridge  */
    	try {
			if (config.has("mac")) {
				macAddress = config.getString("mac");
			}
	    	// A configured address skips broadcast discovery entirely and is trusted as detected.
	    	if(config.has("ip")) {
	    		this.ipAddress = config.getString("ip");
	    		
	    		this.ipDetected = true;
			    Message ipMsg = Message.obtain();
		       	ipMsg.what = 1;
		    	ipMsg.arg1 = 1;
		    	ipMsg.obj = "DetectAddr: Success to detect IP address";
	            this.handler.sendMessage(ipMsg);
	    	}
	    	else
	    	{
	    		errorCode = detectAddress();
	    		if (errorCode != 0) {
	    		    Log.e(logTag, "msg_detectAddr failed at startup.");
	    		    Message msg_error = Message.obtain();
	    		    msg_error.what = 1;
			    	msg_error.arg1 = 1;
			    	msg_error.obj = "msg_DetectAddr: Failed when detecting IP address";
		            this.handler.sendMessage(msg_error);
	    			return -1;
	    		}
	    	}
	    	
	    	// The null check keeps a second startup from reloading the frames. An empty "cache"
	    	// string makes charAt(-1) throw, which the outer catch reports as a config error,
	    	// returning -1.
	    	if (config.has("cache") && brightFrame == null) {
	    		String cache = config.getString("cache");
	    		String encodeFile = (cache + "/lgodbs/brightframe.bin");
	    		// Avoids a doubled slash: both "/data/c" and "/data/c/" give
	    		// "/data/c/lgodbs/brightframe.bin".
	    		if (cache.charAt(cache.length() -1) == '/') {
	    			encodeFile = cache + "lgodbs/brightframe.bin";
	    		}
	    		String encodeFakeFile = (cache + "/lgodbs/brightfakeframe.bin");
	    		if (cache.charAt(cache.length() -1) == '/') {
	    			encodeFakeFile = cache + "lgodbs/brightfakeframe.bin";
	    		}
	    		
			    try{
			    	// Both arrays are created before the file check, so a missing brightframe.bin
			    	// leaves two all-zero frames in place.
			    	brightFrame = new byte[512];
			    	brightFakeFrame = new byte[512];
			    	File file = new File(encodeFile);
			    	if (file.exists()) {
			    		ins = new FileInputStream(encodeFile);
			    		in = new DataInputStream(ins); 
			    		
			    		// A single read may return fewer than 512 bytes; any positions it does not
			    		// fill stay zero.
			    		in.read(brightFrame, 0, 512);
			    		
			    		ins.close();
			    		in.close();
			    		
			    		file = new File(encodeFakeFile);
			    		if (file.exists()) {
			    			ins = new FileInputStream(encodeFakeFile); 
			    		}
			    		else {
			    			// Without the fake-frame file both frames get the contents of
			    			// brightframe.bin.
			    			ins = new FileInputStream(encodeFile); 
			    		}
			    		in = new DataInputStream(ins); 
			    		
			    		in.read(brightFakeFrame, 0, 512);
			    		
			    	}
			    }
			    catch (Exception e) {
			    	Log.e(logTag, "cannot find file brightframe.bin");
				   
				    msg = Message.obtain();
				    msg.what = 1;
				    msg.arg1 = 1;
				    msg.obj = "BrightFrame: Failed when looking for file brightframe.bin";
				    handler.sendMessage(msg);
			    }

			    finally {
			        // Closes the streams opened last; an IOException from close reaches the outer
			        // catch and fails startup.
			        if (ins != null) ins.close();
			        if (in != null) in.close();
			    }
		    }
    	} catch(Exception e) {
    		Log.e(logTag, "msg_Startup: with error config");
    		Message ipMsg = Message.obtain();
    		ipMsg.what = 1;
	    	ipMsg.arg1 = 1;
	    	ipMsg.obj = "Startup: Failed when starting up because ‘Error Config’ ";
            this.handler.sendMessage(ipMsg);
    		e.printStackTrace();
    		return -1;
    	}
    	
    	// auto connect to zhongkong
    	if (true == ipDetected) {
    		if (!bindDmxBridge(handler))
    			return -1;
    	}
    	dmxState = stateIdle;
	    Message ipMsg = Message.obtain();
    	ipMsg.what = 1;
    	ipMsg.arg1 = 1;
    	ipMsg.obj = "Startup: Success to start up LeishiDmxOutput";
        handler.sendMessage(ipMsg);
		return 0;
	}

	/**
	 * Returns true only after a successful handshake and UDP socket setup; on success it also
	 * starts the keepalive unless DMX output is running.
	 */
	public boolean bindDmxBridge(Handler handler) { //zhongkong
	   	this.handler = handler;
		
		int errorCode = -1;
		
		resetHandshake();
		traceLogger.postLogAsync("routine", "bindDmxBridge start");
		Log.i(this.logTag, "bindDmxBridge start");

	    Message ipMsg = Message.obtain();
	   	ipMsg.what = 1;
    	ipMsg.arg1 = 1;
    	ipMsg.obj = "BindDmxBridge:bindDmxBridge starting";
        this.handler.sendMessage(ipMsg);
	    errorCode = startHandshake();
	    if (errorCode == 0) {
    		try {
	    		if (null == udpSocket) {
	    			udpSocket = new DatagramSocket(null);
	    			udpSocket.setReuseAddress(true);
	    			udpSocket.bind(new InetSocketAddress(this.dmxPort));
	    		}
	    		else if (udpSocket.isConnected() == false) {
	    			if (null != udpSocket) {
	    				udpSocket.close();
	    				udpSocket = null;
	    			}
	    			udpSocket = new DatagramSocket(null);
	    			udpSocket.setReuseAddress(true);
	    			udpSocket.bind(new InetSocketAddress(this.dmxPort));
	    		}
	    		// Does nothing if keepalive is already running or dmxState is running.
	    		startKeepalive();
    		}
    		catch(Exception e)
    		{
    			Log.e(this.logTag, "msg_Dmx Socket Open, Error:", e);
    			return false;
    		}
    		
    		traceLogger.postLogAsync("routine", "bindDmxBridge success");
    		Log.i(this.logTag, "bindDmxBridge success");
    		ipMsg = Message.obtain();
        	ipMsg.what = 1;
        	ipMsg.arg1 = 1;
        	ipMsg.obj = "BindDmxBridge:Success to bind DMX Bridge";
            handler.sendMessage(ipMsg);
    		return true;

    	} else {
    		traceLogger.postLogAsync("routine", "bindDmxBridge fail");
    		Log.i(this.logTag, "can not connect to zhongkong");
    		ipMsg = Message.obtain();
    		ipMsg.what = 1;
        	ipMsg.arg1 = 1;
        	ipMsg.obj = "Failed when binding DMX bridge.\nFailed when connecting to zhongkong";
            handler.sendMessage(ipMsg);
    	}
		return false;
	}

	@Override
	public boolean rebindDmxBridge(Handler handler, String ipAddress) {
		this.handler = handler;
		// The given address is treated as detected, as with a configured "ip" at startup.
		this.ipAddress = ipAddress;
		this.ipDetected = true;

	    Message ipMsg = Message.obtain();
	   	ipMsg.what = 1;
    	ipMsg.arg1 = 1;
    	ipMsg.obj = "Trying to rebind DMX bridge";
        this.handler.sendMessage(ipMsg);
		
		return bindDmxBridge(this.handler);
	}
	
	@Override
	public int stopOutput() {
		stopKeepalive();
		return 0;
	}
	
	/**
	 * Returns 0 when output may begin and -1 on a failure. Discovery runs only when neither the
	 * flag nor an address is set, and the handshake runs only when none has succeeded yet.
	 */
	@Override
	public int startDmx() {
		int errorCode = -1;
	    
		if (!ipDetected && ipAddress == null) {
			errorCode = detectAddress();
		    Log.e(this.logTag, "msg_detectAddr at startdmx:" + String.format("%d", errorCode));
			if (errorCode != 0) {
			    Log.e(this.logTag, "msg_detectAddr failed. at startdmx");
				return -1;
			}
		}
		
    	if (!handshakeDone) {
    		Log.e(this.logTag, "msg_startDmx will handshake. at start dmx");
    	    errorCode = startHandshake();
    	    if (errorCode == -1) {
    		    Log.e(this.logTag, "msg_startDmx_startdebug -1");
    	    	return -1;
    	    }
    		try {
	    		if (null == udpSocket) {
	    			udpSocket = new DatagramSocket(null);
	    			udpSocket.setReuseAddress(true);
	    			udpSocket.bind(new InetSocketAddress(this.dmxPort));
	    		}
	    		else if (udpSocket.isConnected() == false) {
	    			if (null != udpSocket) {
	    				udpSocket.close();
	    				udpSocket = null;
	    			}
	    			udpSocket = new DatagramSocket(null);
	    			udpSocket.setReuseAddress(true);
	    			udpSocket.bind(new InetSocketAddress(this.dmxPort));
	    		}
    		}
    		catch(Exception e)
    		{
    			Log.e(this.logTag, "msg_Dmx Socket Open, Error:", e);
    			return -1;
    		}
    		// Called on both branches so the keepalive frames stop before the caller's frames
    		// start; stopKeepalive joins the thread, so it has exited once this returns.
    		stopKeepalive();
    	} else {
    		stopKeepalive();
    	}
    	traceLogger.postLogAsync("music", "startdmx");
    	// While running, startKeepalive does nothing until stopDmx changes the state.
    	dmxState = stateRunning;
		return 0;
	}

	@Override
	public int stopDmx() {

    	// The state must leave running first, because startKeepalive refuses to start while
    	// dmxState is running.
    	dmxState = stateStopped;
    	traceLogger.postLogAsync("music", "stopdmx");
    	startKeepalive();
		return 0;
	}

	public boolean isIpDetected() {
		return this.ipDetected;
	}
	
    /**
     * Blocks on task.get. It returns broadcastDetect's code (0 when a reply was parsed, -1
     * otherwise), or 1 when the task itself throws or the wait is interrupted; callers treat
     * anything non-zero as failure.
     */
    public int detectAddress() {
    	try {
	    	FutureTask<Integer> task;
	    	task = new FutureTask<Integer>(new Callable<Integer>() {
		        @Override
		        public Integer call() {
		            return broadcastDetect();
		        }
		    });
	    	Thread detectThread = new Thread(task);
	    	detectThread.start();
	    	return (Integer)task.get();
    	} catch (Exception e) {
    		this.ipDetected = false;
    		e.printStackTrace();
    	}
    	return 1;
    }

	/**
	 * Returns -1 without trying when no address is known, otherwise connectAndHandshake's 0 or -1,
	 * or -1 if waiting for the task fails.
	 */
	public int startHandshake() {
		int res = -1;

		if (!isIpDetected())
			return res;
    	try {
	    	FutureTask<Integer> task;
	    	task = new FutureTask<Integer>(new Callable<Integer>() {
		        @Override
		        public Integer call() throws Exception {
	        		handshakeLock.acquire();
		            int res = connectAndHandshake();
		            handshakeLock.release();
		            return res;
		        }
		    });
	    	Thread handshakeThread = new Thread(task);
	    	handshakeThread.start();
	    	return (Integer)task.get();
    	} catch (Exception e) {
    		this.handshakeDone = false;
    		e.printStackTrace();
    		traceLogger.postLogAsync("routine", "startdebug fail");
    	}
    	return -1;
	}
	
	/**
	 * Only clears the flag; the TCP socket is left as it is until the next connectAndHandshake
	 * closes it.
	 */
	public int resetHandshake() {

		try {
			handshakeDone = false;
			return 1;
		} catch (Exception e) {
			return 1;
		}
	}
	
	/**
	 * Returns 1 after building and handing off a frame and -1 when not ready or on any exception.
	 * For example, a fields array shorter than 512 bytes makes arraycopy throw, and -1 is
	 * returned.
	 */
	@Override
	public int outputDmx(String type, float brightness, byte[] fields, boolean keepAlive)
	{
		
		if (this.ipDetected == false) {
			Log.d(logTag, "outputDmx: has not detect ip.");
			return -1;
		}

		if (!this.handshakeDone) {
			Log.d(logTag, "outputDmx: mbHandshake false.");
			return -1;
		}

		try {
	        int ret = -1;
	        frameBuffer[0] = 0;
	        // Stored before sending so the keepalive thread repeats the latest type and
	        // brightness.
	        this.brightness = brightness;
	        this.frameName = type;
	        System.arraycopy(fields, 0, frameBuffer, 1, 512);
	        InetAddress addr = InetAddress.getByName(this.ipAddress);
	        DatagramPacket dmxPacket = new DatagramPacket(frameBuffer, frameBuffer.length , addr, this.dmxPort);
	        if (udpSocket != null && !udpSocket.isClosed()) {
	        	udpSocket.send(dmxPacket);
	        }
	        ret = 1;
	        return ret;
		} catch (Exception e) {
			Log.e(logTag, "msg_DMX Frame Output Exception, Error:", e);
		}
    	
		return -1;
	}
	
	/**
	 * Always returns 0. The thread sends 10 frames of brightFakeFrame 150 ms apart, about 1.5 s,
	 * then brightFrame every 200 ms, five per second. A -1 from outputDmx is ignored, so the loop
	 * runs until the flag is cleared.
	 */
	public int startKeepalive() {
		if (dmxState != stateRunning && keepaliveRunning == false) {
			
			Log.i(this.logTag, "startKeepaliveThread");
			traceLogger.postLogAsync("music", "startKeepaliveThread");
	    	
			this.keepaliveRunning = true;
	    	keepaliveThread = new Thread(new Runnable() {
			    @Override
			    public void run() {
			        try {
			    		Log.i(logTag, "startKeepaliveThread success");
			    		
			    		for(int i = 0; i < 10 && keepaliveRunning != false; i++) {
			    			outputDmx(frameName, brightness, brightFakeFrame, true);
    			    		Thread.sleep(150);
			    		}

			    		while(keepaliveRunning != false) {
			    			outputDmx(frameName, brightness, brightFrame, true);
			    			Thread.sleep(200);
			    		}
			    	} catch(Exception e) {
			    		// Reached on an interrupt during sleep; clearing the flag lets a later
			    		// startKeepalive start a new thread.
			    		keepaliveRunning = false;
			    		Log.e(logTag, "msg_DMX Keepalive thread quit, Error:", e);
			    	}
			    }
			});
	    	keepaliveThread.start();
		}
		
		return 0;
	}
	
	/**
	 * The thread checks the flag only between sends, so join waits for at most one sleep of 200 ms
	 * plus one send.
	 */
	public int stopKeepalive() {
		
		Log.i(this.logTag, "stopKeepaliveThread");
		
    	keepaliveRunning = false;
    	traceLogger.postLogAsync("music", "stopKeepaliveThread success");

		try {
			if (null != keepaliveThread) {
		    	keepaliveThread.join();
				keepaliveThread = null;
			}
		} catch(Exception e) {}
		Log.i(this.logTag, "stopKeepaliveThread success");
		traceLogger.postLogAsync("music", "stopKeepaliveThread success");
			
		return 0;
	}
	
    /**
     * Opens a new TCP connection with 3000 ms connect and read timeouts, writes a fixed request,
     * and checks that the first bytes of the reply equal a fixed expected sequence. Returns 0 on a
     * match, otherwise -1, and posts a what=1 status and a what=3 result.
     */
    private int connectAndHandshake() { //zhongkong
    	int retCode = -1;
    	String errCode = "";
    	byte[] handshakeBytes = null;
        byte[] recvHand = null;
        long beginTime;
        long interval = 0;
        boolean stillTry = true;
        InetSocketAddress socketAddress;
    	int bytesRead = 0;
    	OutputStream ops;
    	InputStream ins;
    	Message msg;
    	byte[] recvBytes;
    	int cnt;
    	int ret;

    	try {
    		// This status is only logged; the handler receives the messages built after the loop.
    		msg = Message.obtain();
		   	msg.what = 1;
	    	msg.arg1 = 1;
	    	msg.obj = "connecting" + this.ipAddress + ":7060...";
			Log.d(logTag, "msg_" + msg.obj);
	        socketAddress = new InetSocketAddress(this.ipAddress, this.tcpPort);
	        // Any earlier connection is closed first, so only one TCP socket is held at a time.
	        if(null != tcpSocket) {
	        	tcpSocket.close();
	        	tcpSocket = null;
	        }
	        tcpSocket = new Socket();
	        tcpSocket.connect(socketAddress, 3000);
	        tcpSocket.setSoTimeout(3000);
	        tcpSocket.setKeepAlive(true);
        	ops = tcpSocket.getOutputStream();

        	// Both byte sequences are decoded from hex text; spaces are removed first because
        	// hexToBytes reads two characters per byte.
        	handshakeBytes = hexToBytes("AA BB 01 0E 00 01 E7 7D 53 74 61 72 74 44 65 62 75 67 20 33 30 00".replaceAll(" ", ""));
    		recvHand = hexToBytes("AA BB 00 0D 00 02 A7 B5 4F 6B 3A 53 74 61 72 74 44 65 62 75 67".replaceAll(" ", ""));

    		ops.write(handshakeBytes);
        	ops.flush();

        	recvBytes = new byte[50];
    		ins = tcpSocket.getInputStream();
    		
    		beginTime = System.currentTimeMillis();

    		while(stillTry && !tcpSocket.isClosed() && interval < 3000) {
        		
        		// Reads at most handshakeBytes.length minus bytesRead per call into the 50-byte
        		// buffer. The 3000 ms window is checked only between reads, and each read blocks
        		// until data arrives, the stream ends or the 3000 ms socket timeout passes.
        		ret = ins.read(recvBytes, bytesRead, handshakeBytes.length - bytesRead);
	        	if (-1 == ret)
	        		break;
	        	bytesRead += ret;

		        // compare only once the whole expected reply has arrived
		        if (bytesRead >= recvHand.length) {

		        byte[] recvBuffer = new byte[recvHand.length];
		        System.arraycopy(recvBytes, 0, recvBuffer, 0, recvHand.length);
		        
		        LogDmxOutput.formatBytes(recvBuffer);
		        // compareBytes returns only 0 or -1, so once enough bytes arrive, either branch
		        // ends the loop.
		        cnt = compareBytes(recvHand, recvBuffer, recvHand.length);
		        	
	        	if (cnt == 0) {
	        		handshakeDone = true;
	        		Log.d(logTag, "msg_recvhandshake success. ");
	        		stillTry = false;
		        	retCode = 0;
	        	} 
	        	else if (cnt == -1) {
	        		handshakeDone = false;
	        		Log.d(logTag, "msg_recvhandshake failed. ");
	        		traceLogger.postLogAsync("routine", "handshake fail");
	        		if(null != tcpSocket) {
	        			tcpSocket.close();
	        			tcpSocket = null;
	        		}
	        		stillTry = false;
	        		retCode = -1;
	        	}
		        }
	        	Thread.sleep(20);
	        	interval = System.currentTimeMillis() - beginTime;
        	}
    	} catch(Exception e) {
    		errCode = "error:" + e.toString();
    		Log.e(logTag, "msg_hansahke Port, error:", e);
    		traceLogger.postLogAsync("routine", "handshake fail");
    		
    		try {
	    		if(null != tcpSocket) {
	    			tcpSocket.close();
	    			tcpSocket = null;
	    		}
    		} catch(Exception ee) {}

    		handshakeDone = false;
    	}
    	
		msg = new Message();
    	msg.what = 1;
    	msg.arg1 = 1;
    	// "connect success." needs both a matched reply and a finish within the 3000 ms window.
    	if (-1 != retCode && interval < 3000) {
    		msg.obj = "connect success.";
    	} else {
    		if("" == errCode) {
        		msg.obj = "connect failed.";
    		} else {
        		msg.obj = "connect failed." + errCode;
    		}
    	}
			
		Log.d(logTag, "msg_" + msg.obj);
    	handler.sendMessage(msg);

		// On success arg1 is 0; on failure arg2 is -1 and arg1 stays at Message's default 0, so
		// the outcome is also given in obj.
		msg = new Message();
    	msg.what = 3;
    	String msgArg2;
    	if (-1 != retCode) {
    		msg.arg1 = 0;
    		msgArg2 = "success";
    	} else {
    		msg.arg2 = -1;
    		msgArg2 = "can't connect.";
    	}
    	msg.obj = msgArg2;
		Log.d(logTag, "msg_" + msg.obj);
    	handler.sendMessage(msg);
    	return retCode;
    }

    
    /**
     * Sends one search datagram to broadcastAddress:broadcastPort from a socket bound to
     * detectListenPort, then waits up to 3000 ms for a reply. Returns 0 only if matchDetectReply
     * extracts an address, otherwise -1.
     */
    private int broadcastDetect() {
    	DatagramSocket clientSocket;
    	InetAddress addr=null;
    	int retCode = -1;
    	String errCode = "";

    	try {
			clientSocket = new DatagramSocket(this.detectListenPort);
			clientSocket.setSoTimeout(3000);
	    	DatagramPacket sendPkt;
	    	DatagramPacket recvPkt;
    		byte[] searchBytes = hexToBytes("AA BB FF 0C 00 01 EC AB 55 64 70 42 72 6F 61 64 43 61 73 74".replaceAll(" ", ""));
    		addr = InetAddress.getByName(this.broadcastAddress);//zhongkong
        	boolean stillTry = true; 
        	final int maxTry = 1; 
        	int numberOfTries = 0; 
        	byte[] buffer; 
        	Message msg; 
        	// maxTry is 1, so one broadcast is sent. Receive waits up to 3000 ms for the first
        	// datagram of any kind.
        	while(stillTry && (numberOfTries< maxTry ) ) {
        		try{
					msg = new Message();
			    	msg.what = 1;
			    	msg.arg1 = 1;
    		    	msg.obj = "detecting ip...";
    				Log.d(logTag, "msg_" + msg.obj);
    		    	this.handler.sendMessage(msg); 
        			sendPkt = new DatagramPacket(searchBytes, searchBytes.length, addr, this.broadcastPort); 
    		    	clientSocket.send(sendPkt);
    		    	buffer = new byte[1024]; 
    		    	recvPkt = new DatagramPacket(buffer, buffer.length); 
    		        Log.i("UDP client: ", "about to wait to receive"); 
    		    	clientSocket.receive(recvPkt);
    		    	if(matchDetectReply(buffer, recvPkt.getLength())) {
    		        	stillTry= false;
    		        	retCode = 0;
    		        }
    		    	Thread.sleep(200);
	    		} catch (SocketTimeoutException e) { 
	            	errCode = "timeOut:" + e.toString(); 
	    		    Log.e(logTag, "Timeout Exception, UDP Connection", e); 
	    		}catch(IOException e){ 
	            	errCode = "IOException:" + e.toString(); 
	    		    Log.e(logTag, " UDP client has IOException", e); 
	    		}catch(Exception e){
	            	errCode = "Exception:" + e.toString(); 
	    		    Log.e(logTag, " UDP client has Exception", e); 
	    		}finally {
	    			// The socket is closed inside the loop, which only works because the loop runs
	    			// once.
	    			clientSocket.close();
	    		}
    	    	numberOfTries++; 
        	}// End while
        	
    	} catch (Exception e) {
        	// Reached when the local socket cannot be created, for example when detectListenPort
        	// is already bound.
        	errCode = "Exception:" + e.toString(); 
		    Log.e(logTag, "Socket Open, Error:", e);
    	}
    	Message msg = new Message();
    	msg.what = 1;
    	msg.arg1 = 1;
    	String msgArg2;
    	// Reports from ipDetected, so an address set earlier also yields a success message even if
    	// this reply was not parsed.
    	if (true == ipDetected) {
    		msgArg2 = "detect success,ip:" + this.ipAddress;
    	} else {
    		msgArg2 = "detect failed,reason:" + errCode;
    	}
    	msg.obj = msgArg2;
    	Log.d(logTag, "msg_" + msg.obj);
    	this.handler.sendMessage(msg); 
    	return retCode;
    }
    
  
    private boolean matchDetectReply(byte[] recvBytes, int cnt) {
        byte[] searchBack = hexToBytes("AA BB 00 19 00 02 97 73".replaceAll(" ", ""));
        int startIdx = 0;
        int endIdx = 0;
        boolean ipValid = false;
        Message msg;
        
    	
    	if (cnt > searchBack.length) {
    		for(int i = searchBack.length; i < cnt; i++) {
    			if (0x20 == recvBytes[i]) {
    				endIdx = i;
    				ipValid = true;
    				break;
    			}
    		}
    	}
    	if(true == ipValid)
    	{
            this.ipAddress = new String(recvBytes, searchBack.length, endIdx - searchBack.length);
 	        this.ipDetected = true;
        	msg = Message.obtain();
 	    	msg.what = 2; // got ip
 	       	msg.obj =  this.ipAddress;
 	        handler.sendMessage(msg);
		    return true;
    	}
    	return false;
    }
    
    
	/**
	 * Compares the first len bytes and returns 0 when they all match, or -1 at the first
	 * difference; len must not exceed either array's length.
	 */
	private int compareBytes(byte[] src, byte[] dst, int len) {
		boolean matched = true;
		for(int idx=0; idx < len; idx++) {
			if (src[idx] != dst[idx]) {
				matched = false;
				break;
			}
		}
		if(matched) {
			return 0;
		}
		return -1;
	}
	
	/**
	 * Reads two uppercase hex digits per byte with no separators; a trailing odd character is
	 * ignored. For example, "0E" gives 0<<4|14 = 14, and "AB" gives 10<<4|11 = 171, stored as the
	 * signed byte -85.
	 */
	public static byte[] hexToBytes(String hexString) {

		char[] hex = hexString.toCharArray();

		int length = hex.length / 2;

		byte[] returnBytes = new byte[length];

		String hexChars = "0123456789ABCDEF";

		byte nibble;

		for(int i = 0, j = 0; i < length; i++, j++) {

		nibble = (byte)((hexChars.indexOf(hex[j++])) << 4);

		returnBytes[i] = (byte)(nibble | hexChars.indexOf(hex[j]));

		}

		return returnBytes;

	}
}
