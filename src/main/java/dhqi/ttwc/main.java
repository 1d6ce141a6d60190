/*
 * Reads the first argument as a command and checks the argument count before touching any index,
 * so a wrong count falls through to the usage line instead of going out of range. encrypt and
 * decrypt build a myencryption from the secret and round count, and save drives mysave. The server
 * and send branches start comms and then block in the message loop. From then on comms reports
 * through the _comm_ subs below, found by the "comm" prefix, and those subs reach the connection
 * only through the static fields _comm, _client and _message.
 */
package dhqi.ttwc;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

// The program's start, a B4X code module. Its commands encrypt and decrypt text, save a text file into
// the app folder, and run a comms server or a client that sends one text.
public class main {
public static BA ba;
public static Common __c = null;
/**
 * Kept static because the event subs get no reference to the connection, yet the client sub must
 * send and disconnect through it.
 */
public static comms _comm = null;
/**
 * Set only by the send branch, before connecting, so that _comm_datareceived replies instead of
 * only logging.
 */
public static boolean _client = false;
public static String _message = "";
public static void main(String[] args) throws Exception {
ba = new FxBA("dhqi.ttwc", "dhqi.ttwc.main", null);
_appstart(args);
}
public static String  _appstart(String[] _args) throws Exception{
if (_args.length==4 && (_args[(int) (0)]).equals("encrypt")) { 
__c.LogImpl("",_newencryption(_args)._encrypttext(_args[(int) (3)]),0);
 }else if (_args.length==4 && (_args[(int) (0)]).equals("decrypt")) { 
__c.LogImpl("",_newencryption(_args)._decrypttext(_args[(int) (3)]),0);
 }else if (_args.length==4 && (_args[(int) (0)]).equals("save")) { 
mysave _save = new mysave();
_save._initialize(ba);
_save._setappfoldername(_args[(int) (1)]);
_save._savestring(_args[(int) (2)],_args[(int) (3)]);
__c.LogImpl("",_save._getsavedirectory(),0);
 }else if (_args.length==2 && (_args[(int) (0)]).equals("server")) { 
_comm = new comms();
_comm._initialize(ba);
// The port text is parsed as a double and truncated, so "8080.0" gives 8080, while a non-number
// throws NumberFormatException out of main.
_comm._initializeserver(main.class,(int)(Double.parseDouble(_args[(int) (1)])),"comm");
// Blocks here, and in this module only the client path in _comm_datareceived calls
// StopMessageLoop, so server mode keeps running.
__c.StartMessageLoop(ba);
 }else if (_args.length==4 && (_args[(int) (0)]).equals("send")) { 
_client = __c.True;
_message = _args[(int) (3)];
_comm = new comms();
_comm._initialize(ba);
_comm._seteventhandler(main.class,"comm");
// The event handler is registered before connecting, and the port goes through the same double
// parse, cast to long.
_comm._connect(_args[(int) (1)],(long)(Double.parseDouble(_args[(int) (2)])));
__c.StartMessageLoop(ba);
 }else {
__c.LogImpl("","Usage: encrypt <secret> <rounds> <text> | decrypt <secret> <rounds> <base64> | save <folder> <file> <text> | server <port> | send <host> <port> <text>",0);
 };
return "";
}
public static myencryption  _newencryption(String[] _args) throws Exception{
myencryption _enc = new myencryption();
// args[1] is the secret and args[2] the round count, for example encrypt "k" 10 "hi";
// MyEncryptionTest expects an empty secret to throw here.
_enc._initialize(ba,_args[(int) (1)],(int)(Double.parseDouble(_args[(int) (2)])));
return _enc;
}
public static String  _comm_servergotip(String _ip,long _port) throws Exception{
__c.LogImpl("","ServerGotIP "+_ip+":"+BA.NumberToString(_port),0);
return "";
}
public static String  _comm_connected(boolean _isconnected) throws Exception{
__c.LogImpl("","Connected "+BA.ObjectToString(_isconnected),0);
return "";
}
// The server logs each text; the client waits for the server's "Ok" greeting, sends its text and ends.
public static String  _comm_datareceived(String _text) throws Exception{
__c.LogImpl("","DataReceived "+_text,0);
if (_client) { 
// The text is sent before disconnecting, and the loop is stopped last so that StartMessageLoop in
// _appstart returns and main ends.
_comm._sendstring(_message);
_comm._disconnect();
__c.StopMessageLoop(ba);
 };
return "";
}
public static String  _comm_disconnected() throws Exception{
__c.LogImpl("","Disconnected",0);
return "";
}
}
