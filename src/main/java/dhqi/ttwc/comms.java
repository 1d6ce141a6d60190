/*
 * Runs a TCP link that either connects out as a client or acts as a server that binds the first
 * free port from a requested one and accepts connections. Incoming bytes arrive through
 * AsyncStreams events (prefix "astream"). In string mode they are collected in `_buffer` and split
 * at "<EOD>" markers, and each complete message is decoded as UTF-8 and passed to callbacks named
 * by `_eventprefix` on `_eventtarget`. In byte mode each chunk is passed on raw. `_connected` is
 * reported through the `_Connected` callback after each connect, disconnect, termination or server
 * accept. `_initialize` must run first, since it builds the runtime and the receive buffer.
 */
package dhqi.ttwc;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class comms extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the FxBA runtime once per instance and caches the sub table in the static `htSubs`,
     * so the reflection scan runs only for the first instance. It then runs `_class_globals` to
     * set field defaults, directly in shell mode and through `raiseEvent2` otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dhqi.ttwc", "dhqi.ttwc.comms", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", comms.class).invoke(this, new Object[] {null});
        }
        else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4a.objects.SocketWrapper _socket = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _streams = null;
public Object _eventtarget = null;
public String _eventprefix = "";
public anywheresoftware.b4a.keywords.StringBuilderWrapper _buffer = null;
public long _port = 0L;
public anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _serversocket = null;
public boolean _reconnect = false;
public String _datatype = "";
public String _placeholder = "";
public boolean _connected = false;
public b4j.example.dateutils _dateutils = null;
public b4j.example.cssutils _cssutils = null;
public dhqi.ttwc.main _main = null;
public httputils2service _httputils2service = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * A stream error gets the same teardown as a normal end of stream.
 */
public String  _astream_error() throws Exception{
__c.LogImpl("54194305","Error... Terminating stream",0);
_astream_terminated();
return "";
}
/**
 * String mode uses no framing for bytes, while byte mode hands each chunk on as received, with no
 * buffering across chunks.
 */
public String  _astream_newdata(byte[] _buffer1) throws Exception{
String _msg = "";
String _rest = "";
_msg = "";
if ((_datatype).equals(_gettypestring())) { 
// Each byte is kept as one character, so a UTF-8 character split across two chunks is decoded whole
// once its message is complete.
_msg = __c.BytesToString(_buffer1,(int) (0),_buffer1.length,"ISO-8859-1");
_buffer.Append(_msg);
// Logs the whole buffer, including any message still incomplete.
__c.LogImpl("54128775",__c.BytesToString(_buffer.ToString().getBytes("ISO-8859-1"),(int) (0),_buffer.getLength(),"UTF-8"),0);
// a complete message ends with the <EOD> marker; one chunk can hold several messages
while (_buffer.ToString().contains("<EOD>")) { 
// Keep what follows the first marker, and strip the marker and the rest. For example, "hello<EOD>hi"
// leaves "hello", and "hi" is put back once "hello" has been delivered.
_rest = _buffer.ToString().substring((int) (_buffer.ToString().indexOf("<EOD>")+"<EOD>".length()));
// Removes everything from the marker to the end, so only the first message is left.
_buffer.Remove(_buffer.ToString().indexOf("<EOD>"),_buffer.getLength());
_msg = __c.BytesToString(_buffer.ToString().getBytes("ISO-8859-1"),(int) (0),_buffer.getLength(),"UTF-8");
// When the target has both the plain and the Sender variant, both are called; the Sender variant
// also receives this object.
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_DataReceived")) { 
__c.CallSubNew2(ba,_eventtarget,_eventprefix+"_DataReceived",(Object)(_msg));};
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_DataReceivedSender")) { 
__c.CallSubNew3(ba,_eventtarget,_eventprefix+"_DataReceivedSender",(Object)(_msg),(Object)(this));};
// Replacing the buffer with the remainder lets the loop test it for the next marker. For
// "a<EOD>b<EOD>", the second pass delivers "b" and leaves the buffer empty.
_buffer.Remove((int) (0),_buffer.getLength());
_buffer.Append(_rest);
 };
 }else {
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_DataReceivedBytes")) { 
__c.CallSubNew2(ba,_eventtarget,_eventprefix+"_DataReceivedBytes",(Object)(_buffer1));};
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_DataReceivedBytesSender")) { 
__c.CallSubNew3(ba,_eventtarget,_eventprefix+"_DataReceivedBytesSender",(Object)(_buffer1),(Object)(this));};
 };
return "";
}
/**
 * Marks the link down, notifies, and closes the stream. If `_reconnect` is set, `_disconnect`
 * fires `_Connected(false)` a second time, and the same target and prefix are registered again.
 */
public String  _astream_terminated() throws Exception{
__c.LogImpl("54259841","Terminated",0);
_connected = __c.False;
_fireconnected();
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_Disconnected")) { 
__c.CallSubNew(ba,_eventtarget,_eventprefix+"_Disconnected");};
_streams.Close();
if (_reconnect==__c.True) { 
_disconnect();
_seteventhandler(_eventtarget,_eventprefix);};
return "";
}
/**
 * `_datatype` starts in string mode.
 */
public String  _class_globals() throws Exception{
_jfx = new anywheresoftware.b4j.objects.JFX();
_socket = new anywheresoftware.b4a.objects.SocketWrapper();
_streams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_eventtarget = new Object();
_eventprefix = "";
_buffer = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_port = 0L;
_serversocket = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_reconnect = false;
_datatype = "TypeString";
_placeholder = "";
_connected = false;
return "";
}
/**
 * Any earlier connection is closed first. Socket events use the prefix "sock", so the connect
 * result arrives at `_sock_connected`. Both steps only log their failures, so the connect is tried
 * even if initialization failed, and the method always returns "".
 */
public String  _connect(String _ip,long _port) throws Exception{
_disconnect();
try { 
_socket.Initialize("sock");
this._port = _port;
__c.LogImpl("53997702",_ip+":"+BA.NumberToString(_port),0);
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
__c.LogImpl("53997704",BA.ObjectToString(__c.LastException(ba)),0);
 };
try { 
// 30000 is the connect timeout in milliseconds.
_socket.Connect(ba,_ip,(int) (this._port),(int) (30000));
 } 
       catch (Exception e12) {
			ba.setLastException(e12);
__c.LogImpl("53997710",BA.ObjectToString(__c.LastException(ba)),0);
 };
return "";
}
/**
 * Each close has its own try block, so a failure closing the stream still lets the socket close.
 * The method always ends with `_connected` false and a notification.
 */
public String  _disconnect() throws Exception{
try { 
_streams.Close();
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
__c.LogImpl("53866628",BA.ObjectToString(__c.LastException(ba)),0);
 };
try { 
_socket.Close();
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
__c.LogImpl("53866634",BA.ObjectToString(__c.LastException(ba)),0);
 };
_connected = __c.False;
_fireconnected();
return "";
}
/**
 * Rebinds on the current `_port`, which after `_initializeserver` is the port actually bound.
 */
public String  _reopenserver() throws Exception{
try { 
_serversocket.Close();
_serversocket.Initialize(ba,(int) (_port),"server");
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
__c.LogImpl("53932165",BA.ObjectToString(__c.LastException(ba)),0);
 };
return "";
}
/**
 * Returns the data mode, not a socket; the server loop uses it to choose the greeting format.
 */
public String  _getsocket() throws Exception{
return _datatype;
}
public String  _gettypebytearray() throws Exception{
return "TypeByteArray";
}
public String  _gettypestring() throws Exception{
return "TypeString";
}
public String  _getmyip() throws Exception{
return _serversocket.GetMyIP();
}
public boolean  _getconnected() throws Exception{
return _connected;
}
public String  _getport() throws Exception{
return BA.NumberToString(_port);
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
__c.LogImpl("53538946","* * * * New events have been added and changed the old definition of the received data event !!! WATCH IT!!!!! * * * *",0);
_buffer.Initialize();
return "";
}
/**
 * Besides setting the callback target, this turns on re-registration after a stream ends.
 */
public String  _seteventhandler(Object _callbackobject,String _receivedeventname) throws Exception{
_eventtarget = _callbackobject;
_eventprefix = _receivedeventname;
_reconnect = __c.True;
return "";
}
/**
 * The resumable sub runs until its first `WaitFor` and then returns to the caller; it continues
 * each time a server_newconnection event arrives.
 */
public void  _initializeserver(final Object _callbackobject,final int _port,final String _receiveddataeventname) throws Exception{
ResumableSub_InitializeServer rsub = new ResumableSub_InitializeServer(this,_callbackobject,_port,_receiveddataeventname);
rsub.resume(ba, null);
}
public static class ResumableSub_InitializeServer extends BA.ResumableSub {
public ResumableSub_InitializeServer(comms parent,Object _callbackobject,int _port,String _receiveddataeventname) {
this.parent = parent;
this._callbackobject = _callbackobject;
this._port = _port;
this._receiveddataeventname = _receiveddataeventname;
}
comms parent;
Object _callbackobject;
int _port;
String _receiveddataeventname;
/**
 * These fields keep the sub's locals across resumes.
 */
boolean _bfoundfreeport = false;
boolean _successful = false;
anywheresoftware.b4a.objects.SocketWrapper _newsocket = null;

// State machine: bind the server to the first free port from the requested one,
// then keep accepting connections.
@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent._eventtarget = _callbackobject;
parent._eventprefix = _receiveddataeventname;
parent._port = _port;
_bfoundfreeport = parent.__c.False;
if (true) break;

case 1:
this.state = 10;
// Ports are tried in ascending order until a bind succeeds or the port reaches 65536. For example,
// with 5000 busy and 5001 free, the server binds 5001.
while (!(_bfoundfreeport) && parent._port<65536) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 9;
// `catchState` 8 routes an exception thrown in case 6 to case 8 instead of letting it propagate.
this.catchState = 8;
this.state = 6;
if (true) break;

case 6:
this.state = 9;
this.catchState = 8;
parent._serversocket.Initialize(ba,(int) (parent._port),"server");
_bfoundfreeport = parent.__c.True;
if (true) break;

case 8:
this.state = 9;
this.catchState = 0;
parent.__c.LogImpl("53670030",BA.ObjectToString(parent.__c.LastException(ba)),0);
// A failed bind is logged and the next port is tried.
parent._port = (long) (parent._port+1);
if (true) break;

case 9:
this.state = 1;
this.catchState = 0;
if (true) break;

case 10:
this.state = 13;
if (parent.__c.SubExists(ba,parent._eventtarget,_receiveddataeventname+"_ServerGotIP")) { 
this.state = 12;
}
if (true) break;

case 12:
this.state = 13;
// The callback receives the IP and the port that was actually bound.
parent.__c.CallSubNew3(ba,parent._eventtarget,_receiveddataeventname+"_ServerGotIP",(Object)(parent._serversocket.GetMyIP()),(Object)(parent._port));
if (true) break;

case 13:
this.state = 14;
// With `_reconnect` false, a server stream that ends does not run the client re-registration in
// `_astream_terminated`.
parent._reconnect = parent.__c.False;
if (true) break;

case 14:
this.state = 29;
this.state = 16;
if (true) break;

case 16:
this.state = 17;
// Execution leaves `resume` here. When server_newconnection fires, `resume` is called again in
// state 30, with `result` holding the success flag and the new socket.
parent._serversocket.Listen();
parent.__c.WaitFor("server_newconnection",ba,this,null);
this.state = 30;
return;

case 17:
this.state = 28;
if (_successful) { 
this.state = 19;
}else {
this.state = 27;
}
if (true) break;

case 19:
this.state = 20;
parent._connected = parent.__c.True;
// the server keeps one stream, for the newest connection: an earlier one is closed first
parent._streams.Close();
parent._streams.Initialize(ba,_newsocket.getInputStream(),_newsocket.getOutputStream(),"astream");
if (true) break;

case 20:
this.state = 25;
if ((parent._getsocket()).equals(parent._gettypestring())) { 
this.state = 22;
}else {
this.state = 24;
}
if (true) break;

case 22:
this.state = 25;
// In string mode the greeting goes out framed as "Ok<EOD>"; otherwise the two raw bytes are sent.
parent._sendstring("Ok");
if (true) break;

case 24:
this.state = 25;
parent._sendbytes("Ok".getBytes("UTF8"));
if (true) break;

case 25:
this.state = 28;
if (true) break;

case 27:
this.state = 28;
parent.__c.LogImpl("53670064","Server creation unsuccessful",0);
parent._connected = parent.__c.False;
if (true) break;

// After each accept attempt the state is reported, and the loop goes back to state 14 to listen
// again.
case 28:
this.state = 14;
parent._fireconnected();
if (true) break;

case 29:
this.state = -1;
if (true) break;

case 30:
this.state = 17;
_successful = (Boolean) result[0];
_newsocket = (anywheresoftware.b4a.objects.SocketWrapper) result[1];
if (true) break;
}
} 
       catch (Exception e) {
			// `catchState` 0 means no handler is active, so the exception propagates. Otherwise
			// control jumps to the handler state and the exception is stored for `LastException`.
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			ba.setLastException(e);}
    }
}
}
/**
 * The body is empty; the event is awaited by `WaitFor` in `ResumableSub_InitializeServer`.
 */
public void  _server_newconnection(boolean _successful,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
}
public boolean  _sendstring(String _params) throws Exception{
String _error = "";
byte[] _bytes = null;
_error = "";
try { 
// Adding the marker matches the framing in `_astream_newdata`; "Ok" becomes the 7 bytes of
// "Ok<EOD>".
_params = _params+"<EOD>";
_bytes = _params.getBytes("UTF8");
_streams.Write(_bytes);
if (true) return __c.True;
 } 
       catch (Exception e6) {
			ba.setLastException(e6);
__c.LogImpl("53735557",BA.ObjectToString(__c.LastException(ba)),0);
 };
// Write failures are only logged, and the result is then false.
return false;
}
/**
 * Sends the bytes as given, with no marker, and returns false after logging a write failure.
 */
public boolean  _sendbytes(byte[] _params) throws Exception{
try { 
_streams.Write(_params);
if (true) return __c.True;
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
__c.LogImpl("53801092",BA.ObjectToString(__c.LastException(ba)),0);
 };
return false;
}
/**
 * Expects `_gettypestring()` or `_gettypebytearray()`. Any value other than "TypeString" makes
 * `_astream_newdata` use byte mode.
 */
public String  _setdatatype(String _data) throws Exception{
_datatype = _data;
return "";
}
/**
 * Passes the current `_connected` value, and only when the target defines the sub.
 */
public String  _fireconnected() throws Exception{
if (__c.SubExists(ba,_eventtarget,_eventprefix+"_Connected")) { 
__c.CallSubNew2(ba,_eventtarget,_eventprefix+"_Connected",(Object)(_connected));};
return "";
}
/**
 * Called through the "sock" prefix. A failed connect changes nothing and sends no notification. On
 * success the stream is opened with the prefix "astream", which routes data, errors and
 * termination to the `_astream_` subs.
 */
public String  _sock_connected(boolean _successful) throws Exception{
if (_successful) { 
_connected = _successful;
_fireconnected();
_streams.Initialize(ba,_socket.getInputStream(),_socket.getOutputStream(),"astream");
__c.LogImpl("54063237","Connected to Server",0);
 };
return "";
}
}
