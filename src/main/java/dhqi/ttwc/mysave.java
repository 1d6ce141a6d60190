/*
 * Saves bytes, lists, maps and strings to files in a folder whose location depends on the
 * operating system. Each save method resolves the directory again through _getsavedirectory and
 * hands it, with the file name, to the matching File writer. The folder name starts empty after
 * class_globals, and _setappfoldername sets the subfolder that later saves use. Initialization
 * builds the BA once per instance and caches the sub table in a static field that all instances
 * share.
 */
package dhqi.ttwc;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class mysave extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dhqi.ttwc", "dhqi.ttwc.mysave", this);
            // The static table is filled by the first instance only; later instances reuse it
            // instead of scanning the class again.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode class_globals is called by reflection; otherwise it is raised as an event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", mysave.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public B4XViewWrapper.XUI _xui = null;
public String _appfoldername = "";
public dateutils _dateutils = null;
public cssutils _cssutils = null;
public main _main = null;
public httputils2service _httputils2service = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_xui = new B4XViewWrapper.XUI();
_appfoldername = "";
return "";
}
public String  _getsavedirectory() throws Exception{
String _path = "";
String _folder = "";
// pick the save directory by operating system; unknown systems get an empty path
switch (BA.switchObjectToInt(__c.True,__c.GetSystemProperty("os.name","").toLowerCase().contains("linux"),__c.GetSystemProperty("os.name","").toLowerCase().contains("win"),__c.GetSystemProperty("os.name","").toLowerCase().contains("mac"))) {
// switchObjectToInt returns the index of the first check equal to True, so "Windows 10" lowercased
// gives 1 and "Mac OS X" gives 2.
case 0: {
_folder = __c.GetSystemProperty("user.home","");
_path = _folder+"/"+_appfoldername;
// An empty file name makes Exists test the folder path itself.
if (__c.File.Exists(_path,"")==__c.False) { 
__c.File.MakeDir(_folder,_appfoldername);
 };
break; }
case 1: {
// _appfoldername is not appended on this branch, and no folder is created.
_path = _xui.getDefaultFolder();
break; }
case 2: {
// For a home of /Users/a and a folder name of App, the path is /Users/a/Library/Application
// Support/App.
_path = __c.File.Combine(__c.GetSystemProperty("user.home",""),"Library/Application Support/"+_appfoldername);
if (__c.File.Exists(_path,"")==__c.False) { 
_folder = __c.File.Combine(__c.GetSystemProperty("user.home",""),"Library/Application Support");
__c.File.MakeDir(_folder,_appfoldername);
 };
break; }
}
;
return _path;
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _processglobals() throws Exception{
return "";
}
public String  _savebytes(String _fname,byte[] _b) throws Exception{
// The directory is resolved on every write, so a folder-name change takes effect at the next save.
__c.File.WriteBytes(_getsavedirectory(),_fname,_b);
return "";
}
public String  _savelist(String _fname,List _list) throws Exception{
__c.File.WriteList(_getsavedirectory(),_fname,_list);
return "";
}
public String  _savemap(String _fname,Map _map) throws Exception{
__c.File.WriteMap(_getsavedirectory(),_fname,_map);
return "";
}
public String  _savestring(String _fname,String _val) throws Exception{
__c.File.WriteString(_getsavedirectory(),_fname,_val);
return "";
}
public String  _setappfoldername(String _fname) throws Exception{
_appfoldername = _fname;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is recorded, and SubNotFound is returned for any sub name.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
