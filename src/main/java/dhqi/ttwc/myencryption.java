/*
 * Encrypts and decrypts text and byte arrays in 16-byte blocks with a keyed multi-round transform
 * over a 4x4 state. _initialize must run first: it sets the round count, builds the substitution
 * table and round constants, stores the secret and expands it into per-round keys held in instance
 * fields. Encryption zero-pads the input to a multiple of 16, loads each block into the state row
 * by row, applies rounds 0 to _rounds built from _subbytes, _shiftrows and _addroundkey, and
 * writes the block back. Decryption runs the rounds backwards with the inverse steps, then drops
 * trailing zero bytes.
 */
package dhqi.ttwc;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance carries one key setup; every encrypt and decrypt call reads the tables and round
 * keys that _initialize stored in its fields.
 */
public class myencryption extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table loaded by reflection for the first instance and then shared by every later
     * instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the runtime context only when this instance has none, but resets the globals on
     * every call, so a second _initialize clears the fields before refilling them.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dhqi.ttwc", "dhqi.ttwc.myencryption", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // The branch only chooses how the globals sub is reached: by reflection in shell mode, or
        // as a raised event otherwise.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", myencryption.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

public Common __c = null;
/**
 * Highest round number; both directions run rounds 0 through this value inclusive, so 3 means four
 * rounds.
 */
public int _rounds = 0;
/**
 * 256 rows of two entries: column 0 is the forward substitution, column 1 its inverse, both filled
 * by _initsbox.
 */
public int[][] _sbox = null;
/**
 * Secret text expanded by _derivekeymaterial; it must be non-empty, since its characters are
 * indexed there.
 */
public String _key = "";
/**
 * Indexed [round][row][column] and sized (_rounds+1) by 8 by 4; _addroundkey reads only rows 0 to
 * 3.
 */
public int[][][] _round_key = null;
/**
 * Indexed [row][round]; _keyexpansion reads rows 0 to 3 at rounds 1 to _rounds.
 */
public int[][] _rc = null;
public ByteConverter _bc = null;
public dateutils _dateutils = null;
public cssutils _cssutils = null;
public main _main = null;
public httputils2service _httputils2service = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Returns a new 4x4 array holding each cell of state XORed with the same cell of this round's key,
 * leaving the input untouched. Applying it twice with the same round restores the state, which is
 * why the decrypt methods reuse it unchanged.
 */
public int[][] _addroundkey(int _round,int[][] _state) throws Exception{
int[][] _new_state = null;
int _i = 0;
int _j = 0;
_new_state = new int[(int) (4)][];
{
int d0 = _new_state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_new_state[i0] = new int[d1];
}
}
;
{
final int step6 = 1;
final int limit6 = (int) (3);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
{
final int step7 = 1;
final int limit7 = (int) (3);
_j = (int) (0) ;
for (;(step7 > 0 && _j <= limit7) || (step7 < 0 && _j >= limit7) ;_j = ((int)(0 + _j + step7))  ) {
_new_state[_i][_j] = __c.Bit.Xor(_state[_i][_j],_round_key[_round][_i][_j]);
 }
};
 }
};
return _new_state;
}
/**
 * Returns Base64 of the encrypted UTF-8 bytes. Empty text gives the Base64 of an empty array,
 * because the block loop never runs.
 */
public String  _encrypttext(String _plaintext) throws Exception{
String _result_string = "";
byte[] _data = null;
byte[] _runon = null;
int _i = 0;
int[] _bytes = null;
int[][] _state = null;
int _b = 0;
int _ii = 0;
int _jj = 0;
int _r = 0;
int _t = 0;
StringUtils _s = null;
_result_string = "";
_data = new byte[(int) (0)];
;
_data = _plaintext.getBytes("UTF-8");
// zero-padded up to a whole number of 16-byte blocks
_bytes = new int[(int) (__c.Ceil(_data.length/(double)16)*16)];
;
{
final int step7 = 1;
final int limit7 = (int) (_data.length-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
// Bytes are widened to 0..255 so they can index the substitution table later.
_bytes[_i] = _tounsigned(_data[_i]);
 }
};
_state = new int[(int) (4)][];
{
int d0 = _state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_state[i0] = new int[d1];
}
}
;
{
final int step11 = 16;
final int limit11 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = ((int)(0 + _i + step11))  ) {
if (_i==_bytes.length-1) { 
break;};
// Each block starts from fresh storage; the 16 values are then loaded row-major, bytes b..b+3 into
// row 0 and so on.
_state = _newstate();
_b = _i;
{
final int step16 = 1;
final int limit16 = (int) (3);
_ii = (int) (0) ;
for (;(step16 > 0 && _ii <= limit16) || (step16 < 0 && _ii >= limit16) ;_ii = ((int)(0 + _ii + step16))  ) {
{
final int step17 = 1;
final int limit17 = (int) (3);
_jj = (int) (0) ;
for (;(step17 > 0 && _jj <= limit17) || (step17 < 0 && _jj >= limit17) ;_jj = ((int)(0 + _jj + step17))  ) {
_state[_ii][_jj] = _bytes[_b];
_b = (int) (_b+1);
 }
};
 }
};
{
final int step20 = 1;
final int limit20 = _rounds;
_r = (int) (0) ;
for (;(step20 > 0 && _r <= limit20) || (step20 < 0 && _r >= limit20) ;_r = ((int)(0 + _r + step20))  ) {
// Round type depends on r modulo 4: 0 only mixes in the key, 1 shifts rows then mixes the key, 2
// substitutes, shifts and mixes; at 3 no listed value matches, so that round leaves the state as
// is. With _rounds = 3 the sequence is key, shift+key, sub+shift+key, nothing.
switch (BA.switchObjectToInt(_r%4,(int) (0),(int) (1),(int) (2))) {
case 0: {
_state = _addroundkey(_r,_state);
 break; }
case 1: {
// _shiftrows changes _state itself before _addroundkey copies the result into a new array.
_state = _addroundkey(_r,_shiftrows(_state,(int) (0)));
 break; }
case 2: {
_state = _addroundkey(_r,_shiftrows(_subbytes(_state,(int) (0)),(int) (0)));
 break; }
}
;
 }
};
_t = (int) (0);
{
final int step26 = 1;
final int limit26 = (int) (3);
_ii = (int) (0) ;
for (;(step26 > 0 && _ii <= limit26) || (step26 < 0 && _ii >= limit26) ;_ii = ((int)(0 + _ii + step26))  ) {
{
final int step27 = 1;
final int limit27 = (int) (3);
_jj = (int) (0) ;
for (;(step27 > 0 && _jj <= limit27) || (step27 < 0 && _jj >= limit27) ;_jj = ((int)(0 + _jj + step27))  ) {
// The transformed block overwrites the same 16 positions it was read from, so after the loop
// _bytes holds the ciphertext.
_bytes[(int) (_i+_t)] = _state[_ii][_jj];
_t = (int) (_t+1);
 }
};
 }
};
 }
};
_runon = new byte[(int) (_bytes.length)];
;
{
final int step34 = 1;
final int limit34 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step34 > 0 && _i <= limit34) || (step34 < 0 && _i >= limit34) ;_i = ((int)(0 + _i + step34))  ) {
// Casting back to byte maps 128..255 to negative values, undoing _tounsigned.
_runon[_i] = (byte) (_bytes[_i]);
 }
};
_s = new StringUtils();
_result_string = _s.EncodeBase64(_runon);
return _result_string;
}
/**
 * Same block procedure as _encrypttext but on raw bytes, returning the result unencoded; the
 * output length is the input length rounded up to a multiple of 16, and a zero-length input
 * returns an empty array.
 */
public byte[]  _encryptbytes(byte[] _data) throws Exception{
byte[] _runon = null;
int _i = 0;
int[] _bytes = null;
int[][] _state = null;
int _b = 0;
int _ii = 0;
int _jj = 0;
int _r = 0;
int _t = 0;
;
_runon = new byte[(int) (0)];
;
// zero-padded up to a whole number of 16-byte blocks
_bytes = new int[(int) (__c.Ceil(_data.length/(double)16)*16)];
;
{
final int step3 = 1;
final int limit3 = (int) (_data.length-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3))  ) {
_bytes[_i] = _tounsigned(_data[_i]);
 }
};
_state = new int[(int) (4)][];
{
int d0 = _state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_state[i0] = new int[d1];
}
}
;
{
final int step7 = 16;
final int limit7 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7) ;_i = ((int)(0 + _i + step7))  ) {
if (_i==_bytes.length-1) { 
break;};
_state = _newstate();
_b = _i;
{
final int step12 = 1;
final int limit12 = (int) (3);
_ii = (int) (0) ;
for (;(step12 > 0 && _ii <= limit12) || (step12 < 0 && _ii >= limit12) ;_ii = ((int)(0 + _ii + step12))  ) {
{
final int step13 = 1;
final int limit13 = (int) (3);
_jj = (int) (0) ;
for (;(step13 > 0 && _jj <= limit13) || (step13 < 0 && _jj >= limit13) ;_jj = ((int)(0 + _jj + step13))  ) {
_state[_ii][_jj] = _bytes[_b];
_b = (int) (_b+1);
 }
};
 }
};
{
final int step16 = 1;
final int limit16 = _rounds;
_r = (int) (0) ;
for (;(step16 > 0 && _r <= limit16) || (step16 < 0 && _r >= limit16) ;_r = ((int)(0 + _r + step16))  ) {
// These round steps must match _encrypttext and mirror the decrypt methods, or data from one path
// will not decrypt on the other.
switch (BA.switchObjectToInt(_r%4,(int) (0),(int) (1),(int) (2))) {
case 0: {
_state = _addroundkey(_r,_state);
 break; }
case 1: {
_state = _addroundkey(_r,_shiftrows(_state,(int) (0)));
 break; }
case 2: {
_state = _addroundkey(_r,_shiftrows(_subbytes(_state,(int) (0)),(int) (0)));
 break; }
}
;
 }
};
_t = (int) (0);
{
final int step22 = 1;
final int limit22 = (int) (3);
_ii = (int) (0) ;
for (;(step22 > 0 && _ii <= limit22) || (step22 < 0 && _ii >= limit22) ;_ii = ((int)(0 + _ii + step22))  ) {
{
final int step23 = 1;
final int limit23 = (int) (3);
_jj = (int) (0) ;
for (;(step23 > 0 && _jj <= limit23) || (step23 < 0 && _jj >= limit23) ;_jj = ((int)(0 + _jj + step23))  ) {
_bytes[(int) (_i+_t)] = _state[_ii][_jj];
_t = (int) (_t+1);
 }
};
 }
};
 }
};
_runon = new byte[(int) (_bytes.length)];
;
{
final int step30 = 1;
final int limit30 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step30 > 0 && _i <= limit30) || (step30 < 0 && _i >= limit30) ;_i = ((int)(0 + _i + step30))  ) {
_runon[_i] = (byte) (_bytes[_i]);
 }
};
return _runon;
}
/**
 * Resets every working field: a fresh 256x2 table, empty key, empty round key and constant arrays,
 * and a new converter; _initialize relies on this running before it fills them.
 */
public String  _class_globals() throws Exception{
_rounds = (int) (0);
_sbox = new int[(int) (256)][];
{
int d0 = _sbox.length;
int d1 = (int) (2);
for (int i0 = 0; i0 < d0; i0++) {
_sbox[i0] = new int[d1];
}
}
;
_key = "";
_round_key = new int[ (int)(0)][][];
{
int d0 = _round_key.length;
int d1 = (int) (0);
int d2 = (int) (0);
for (int i0 = 0; i0 < d0; i0++) {
_round_key[i0] = new int[d1][];
for (int i1 = 0; i1 < d1; i1++) {
_round_key[i0][i1] = new int[d2];
}
}
}
;
_rc = new int[ (int)(0)][];
{
int d0 = _rc.length;
int d1 = (int) (0);
for (int i0 = 0; i0 < d0; i0++) {
_rc[i0] = new int[d1];
}
}
;
_bc = new ByteConverter();
return "";
}
/**
 * Builds round keys from the derived key material using _rc and _rounds, which must already be
 * set. Round 0 takes the first 16 UTF-8 bytes of the material; each later round is computed from
 * the previous round only, so a change here alters every round after it.
 */
public int[][][] _keyexpansion() throws Exception{
int[][][] _round_key = null;
String _over_key = "";
byte[] _over_key_bytes = null;
int _i = 0;
int _r = 0;
int _col = 0;
int[] _t = null;
int _tmp = 0;
int _tmp2 = 0;
int _j = 0;
int _w = 0;
_round_key = new int[(int) (_rounds+1)][][];
{
int d0 = _round_key.length;
int d1 = (int) (8);
int d2 = (int) (4);
for (int i0 = 0; i0 < d0; i0++) {
_round_key[i0] = new int[d1][];
for (int i1 = 0; i1 < d1; i1++) {
_round_key[i0][i1] = new int[d2];
}
}
}
;
// The material must yield at least 16 UTF-8 bytes; a 4-character key gives 8 passes of 6
// characters, 48 in all.
_over_key = _derivekeymaterial();
_over_key_bytes = _over_key.getBytes("UTF-8");
_i = (int) (0);
_r = (int) (0);
_col = (int) (0);
// the first 16 key bytes fill round 0 row by row
{
final int step6 = 1;
final int limit6 = (int) (15);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_round_key[(int) (0)][_r][_col] = _tounsigned(_over_key_bytes[_i]);
_col = (int) (_col+1);
if (_col==4) { 
_r = (int) (_r+1);
_col = (int) (0);
 };
 }
};
_t = new int[(int) (8)];
;
_tmp = 0;
{
final int step10 = 1;
final int limit10 = _rounds;
_i = (int) (1) ;
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ;_i = ((int)(0 + _i + step10))  ) {
{
final int step11 = 1;
final int limit11 = (int) (3);
_j = (int) (0) ;
for (;(step11 > 0 && _j <= limit11) || (step11 < 0 && _j >= limit11) ;_j = ((int)(0 + _j + step11))  ) {
// Collects the previous round's last column, rows 0 to 3.
_t[_j] = _round_key[(int) (_i-1)][_j][(int) (3)];
 }
};
// The first two entries are saved to t[6] and t[7] while entries 2 and 3 move down, so a column
// (a,b,c,d) leaves t[0..3] as (c,d,c,d).
_tmp = _t[(int) (0)];
_tmp2 = _t[(int) (1)];
{
final int step14 = 1;
final int limit14 = (int) (3);
_j = (int) (2) ;
for (;(step14 > 0 && _j <= limit14) || (step14 < 0 && _j >= limit14) ;_j = ((int)(0 + _j + step14))  ) {
_t[(int) (_j-2)] = _t[_j];
 }
};
_t[(int) (6)] = _tmp;
_t[(int) (7)] = _tmp2;
{
final int step17 = 1;
final int limit17 = (int) (3);
_j = (int) (0) ;
for (;(step17 > 0 && _j <= limit17) || (step17 < 0 && _j >= limit17) ;_j = ((int)(0 + _j + step17))  ) {
// Column 0 of the new round takes t[0..3], then each row is XORed with column 0 of the previous
// round and with that row's constant for this round.
_round_key[_i][_j][(int) (0)] = _t[_j];
 }
};
{
final int step20 = 1;
final int limit20 = (int) (3);
_j = (int) (0) ;
for (;(step20 > 0 && _j <= limit20) || (step20 < 0 && _j >= limit20) ;_j = ((int)(0 + _j + step20))  ) {
_round_key[_i][_j][(int) (0)] = __c.Bit.Xor(_round_key[_i][_j][(int) (0)],_round_key[(int) (_i-1)][_j][(int) (0)]);
_round_key[_i][_j][(int) (0)] = __c.Bit.Xor(_round_key[_i][_j][(int) (0)],_rc[_j][_i]);
 }
};
{
final int step27 = 1;
final int limit27 = (int) (3);
_w = (int) (1) ;
for (;(step27 > 0 && _w <= limit27) || (step27 < 0 && _w >= limit27) ;_w = ((int)(0 + _w + step27))  ) {
{
final int step28 = 1;
final int limit28 = (int) (3);
_j = (int) (0) ;
for (;(step28 > 0 && _j <= limit28) || (step28 < 0 && _j >= limit28) ;_j = ((int)(0 + _j + step28))  ) {
// Each later column is the column to its left in this round XOR the same column of the previous
// round, so columns must be filled left to right.
_round_key[_i][_j][_w] = __c.Bit.Xor(_round_key[_i][_j][(int) (_w-1)],_round_key[(int) (_i-1)][_j][_w]);
 }
};
 }
};
 }
};
return _round_key;
}
/**
 * Fills rows 0 to 3 of an 8 by (_rounds+1) table with values picked from column 0 of the given
 * substitution table; rows 4 to 7 and the last column stay zero. Reads _rounds, so it must run
 * after that field is set.
 */
public int[][]  _buildroundconstants(int[][] _sbox_local) throws Exception{
int[][] _rc_local = null;
int _i = 0;
int _j = 0;
int _row = 0;
int _n = 0;
_rc_local = new int[(int) (8)][];
{
int d0 = _rc_local.length;
int d1 = (int) (_rounds+1);
for (int i0 = 0; i0 < d0; i0++) {
_rc_local[i0] = new int[d1];
}
}
;
_i = 0;
_j = 0;
// walks the sbox from position 187 in steps of 7
_i = (int) (187);
_row = 0;
{
// Example for _rounds = 2: indices 187, 194, 201, 208, 215, 222, 229, 236 fill row 0 columns 0 and
// 1, then row 1, and so on; the modulo wraps the index, e.g. 250 moves to 2.
final int step4 = 1;
final int limit4 = (int) ((_rounds*4)-1);
_n = (int) (0) ;
for (;(step4 > 0 && _n <= limit4) || (step4 < 0 && _n >= limit4) ;_n = ((int)(0 + _n + step4))  ) {
_rc_local[_row][_j] = _sbox_local[_i][(int) (0)];
_i = (int) ((_i+7)%255);
_j = (int) (_j+1);
// After _rounds entries the column resets and the row advances, so the _rounds*4 steps fill
// exactly four rows.
if (_j==_rounds) { 
_j = (int) (0);
_row = (int) (_row+1);};
 }
};
return _rc_local;
}
/**
 * Decodes the hex table into column 0 of _sbox as values 0..255, derives column 1 from it, then
 * builds the round constants from the finished table; the hex must decode to at least 256 bytes.
 */
public String  _initsbox() throws Exception{
String _sbox_hex = "";
byte[] _bytes = null;
int _i = 0;
_sbox_hex = ("00CC77F74DA2CD2378F84EA3CE2479F94FA4CF257AFA50A5D0267BFB51A6D1277CFC52A7D2287DFD53A8D3297EFE54A9D42A7FFF55AAD52B800156ABD62C810257ACD72D820358ADD82E830459AED92F84055AAFDA3085065BB0DB3186075CB1DC3287085DB2DD3388095EB3DE34890A5FB4DF358A0B60B5E0368B0C61B6E1378C0D62B7E2388D0E63B8E3398E0F64B9E43A8F1065BAE53B901166BBE63C911267BCE73D921368BDE83E931469BEE93F94156ABFEA4095166BC0EB4196176CC1EC4297186DC2ED4398196EC3EE44991A6FC4EF459A1B70C5F0469B1C71C6F1479C1D72C7F2489D1E73C8F3499E1F74C9F44A9F2075CAF54BA02176CBF64CA122");
_bytes = new byte[(int) (0)];
;
_bc = new ByteConverter();
_bytes = _bc.HexToBytes(_sbox_hex);
{
final int step9 = 1;
final int limit9 = (int) (255);
_i = (int) (0) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
_sbox[_i][(int) (0)] = _tounsigned(_bytes[_i]);
 }
};
// column 1 holds the inverse table
{
final int step12 = 1;
final int limit12 = (int) (255);
_i = (int) (0) ;
for (;(step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12) ;_i = ((int)(0 + _i + step12))  ) {
// Column 1 is indexed by the forward value, so it reverses column 0 only where each value appears
// once there; with repeats the later index wins.
_sbox[_sbox[_i][(int) (0)]][(int) (1)] = _i;
 }
};
// The constants are read from the table, so this call must follow the two loops above.
_rc = _buildroundconstants(_sbox);
return "";
}
/**
 * Reverses _encrypttext: Base64-decodes, decrypts each 16-byte block and returns the result as
 * UTF-8 text. The decoded length is expected to be a multiple of 16, as the encrypt methods
 * produce; text that itself ended in zero bytes comes back without them.
 */
public String  _decrypttext(String _cipherbase64) throws Exception{
String _result_string = "";
byte[] _data = null;
StringUtils _s = null;
int[] _bytes = null;
int _i = 0;
int[][] _state = null;
int _b = 0;
int _ii = 0;
int _jj = 0;
int _r = 0;
int _t = 0;
int _lastnonzero = 0;
byte[] _result = null;
_result_string = "";
_data = new byte[(int) (0)];
;
_s = new StringUtils();
_data = _s.DecodeBase64(_cipherbase64);
_bytes = new int[_data.length];
;
{
final int step9 = 1;
final int limit9 = (int) (_data.length-1);
_i = (int) (0) ;
for (;(step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9) ;_i = ((int)(0 + _i + step9))  ) {
_bytes[_i] = _tounsigned(_data[_i]);
 }
};
_state = new int[(int) (4)][];
{
int d0 = _state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_state[i0] = new int[d1];
}
}
;
{
final int step13 = 16;
final int limit13 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step13 > 0 && _i <= limit13) || (step13 < 0 && _i >= limit13) ;_i = ((int)(0 + _i + step13))  ) {
if (_i==_bytes.length-1) { 
break;};
_state = _newstate();
_b = _i;
{
final int step18 = 1;
final int limit18 = (int) (3);
_ii = (int) (0) ;
for (;(step18 > 0 && _ii <= limit18) || (step18 < 0 && _ii >= limit18) ;_ii = ((int)(0 + _ii + step18))  ) {
{
final int step19 = 1;
final int limit19 = (int) (3);
_jj = (int) (0) ;
for (;(step19 > 0 && _jj <= limit19) || (step19 < 0 && _jj >= limit19) ;_jj = ((int)(0 + _jj + step19))  ) {
_state[_ii][_jj] = _bytes[_b];
_b = (int) (_b+1);
 }
};
 }
};
// rounds are undone in reverse order
{
final int step23 = -1;
final int limit23 = (int) (0);
// Round r applies the inverse of encryption round r in reverse step order: key XOR first, then the
// opposite row shift (rev 1), then the inverse substitution (column 1); r % 4 == 3 again changes
// nothing.
_r = (int) (_rounds) ;
for (;(step23 > 0 && _r <= limit23) || (step23 < 0 && _r >= limit23) ;_r = ((int)(0 + _r + step23))  ) {
switch (BA.switchObjectToInt(_r%4,(int) (0),(int) (1),(int) (2))) {
case 0: {
_state = _addroundkey(_r,_state);
 break; }
case 1: {
_state = _shiftrows(_addroundkey(_r,_state),(int) (1));
 break; }
case 2: {
_state = _subbytes(_shiftrows(_addroundkey(_r,_state),(int) (1)),(int) (1));
 break; }
}
;
 }
};
_t = (int) (0);
{
final int step29 = 1;
final int limit29 = (int) (3);
_ii = (int) (0) ;
for (;(step29 > 0 && _ii <= limit29) || (step29 < 0 && _ii >= limit29) ;_ii = ((int)(0 + _ii + step29))  ) {
{
final int step30 = 1;
final int limit30 = (int) (3);
_jj = (int) (0) ;
for (;(step30 > 0 && _jj <= limit30) || (step30 < 0 && _jj >= limit30) ;_jj = ((int)(0 + _jj + step30))  ) {
_bytes[(int) (_i+_t)] = _state[_ii][_jj];
_t = (int) (_t+1);
 }
};
 }
};
 }
};
_lastnonzero = _bytes.length-1;
// trailing zero bytes are taken as padding and dropped
while (_lastnonzero>=0 && _bytes[_lastnonzero]==0) {
_lastnonzero = (int) (_lastnonzero-1);
 }
;
_result = new byte[(int) (_lastnonzero+1)];
;
{
final int step40 = 1;
final int limit40 = _lastnonzero;
_i = (int) (0) ;
for (;(step40 > 0 && _i <= limit40) || (step40 < 0 && _i >= limit40) ;_i = ((int)(0 + _i + step40))  ) {
_result[_i] = (byte) (_bytes[_i]);
 }
};
_result_string = __c.BytesToString(_result,(int) (0),_result.length,"UTF-8");
return _result_string;
}
/**
 * Byte-array counterpart of _decrypttext without the Base64 step; it also strips every trailing
 * zero byte, so binary data that ended in zeros comes back shorter than it went in.
 */
public byte[]  _decryptbytes(byte[] _data) throws Exception{
int[] _bytes = null;
int _i = 0;
int[][] _state = null;
int _b = 0;
int _ii = 0;
int _jj = 0;
int _r = 0;
int _t = 0;
int _lastnonzero = 0;
byte[] _result = null;
_bytes = new int[_data.length];
;
{
final int step6 = 1;
final int limit6 = (int) (_data.length-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_bytes[_i] = _tounsigned(_data[_i]);
 }
};
_state = new int[(int) (4)][];
{
int d0 = _state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_state[i0] = new int[d1];
}
}
;
{
final int step12 = 16;
final int limit12 = (int) (_bytes.length-1);
_i = (int) (0) ;
for (;(step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12) ;_i = ((int)(0 + _i + step12))  ) {
if (_i==_bytes.length-1) { 
break;};
_state = _newstate();
_b = _i;
{
final int step17 = 1;
final int limit17 = (int) (3);
_ii = (int) (0) ;
for (;(step17 > 0 && _ii <= limit17) || (step17 < 0 && _ii >= limit17) ;_ii = ((int)(0 + _ii + step17))  ) {
{
final int step18 = 1;
final int limit18 = (int) (3);
_jj = (int) (0) ;
for (;(step18 > 0 && _jj <= limit18) || (step18 < 0 && _jj >= limit18) ;_jj = ((int)(0 + _jj + step18))  ) {
_state[_ii][_jj] = _bytes[_b];
_b = (int) (_b+1);
 }
};
 }
};
// rounds are undone in reverse order
{
final int step22 = -1;
final int limit22 = (int) (0);
_r = (int) (_rounds) ;
for (;(step22 > 0 && _r <= limit22) || (step22 < 0 && _r >= limit22) ;_r = ((int)(0 + _r + step22))  ) {
switch (BA.switchObjectToInt(_r%4,(int) (0),(int) (1),(int) (2))) {
case 0: {
_state = _addroundkey(_r,_state);
 break; }
case 1: {
_state = _shiftrows(_addroundkey(_r,_state),(int) (1));
 break; }
case 2: {
_state = _subbytes(_shiftrows(_addroundkey(_r,_state),(int) (1)),(int) (1));
 break; }
}
;
 }
};
_t = (int) (0);
{
final int step28 = 1;
final int limit28 = (int) (3);
_ii = (int) (0) ;
for (;(step28 > 0 && _ii <= limit28) || (step28 < 0 && _ii >= limit28) ;_ii = ((int)(0 + _ii + step28))  ) {
{
final int step29 = 1;
final int limit29 = (int) (3);
_jj = (int) (0) ;
for (;(step29 > 0 && _jj <= limit29) || (step29 < 0 && _jj >= limit29) ;_jj = ((int)(0 + _jj + step29))  ) {
_bytes[(int) (_i+_t)] = _state[_ii][_jj];
_t = (int) (_t+1);
 }
};
 }
};
 }
};
_lastnonzero = _bytes.length-1;
// trailing zero bytes are taken as padding and dropped
while (_lastnonzero>=0 && _bytes[_lastnonzero]==0) {
_lastnonzero = (int) (_lastnonzero-1);
 }
;
// E.g. bytes ending 41 00 00 stop _lastnonzero at the 41, giving a result two bytes shorter.
_result = new byte[(int) (_lastnonzero+1)];
;
{
final int step41 = 1;
final int limit41 = _lastnonzero;
_i = (int) (0) ;
for (;(step41 > 0 && _i <= limit41) || (step41 < 0 && _i >= limit41) ;_i = ((int)(0 + _i + step41))  ) {
_result[_i] = (byte) (_bytes[_i]);
 }
};
return _result;
}
/**
 * Repeats a fold ceil(32 / key length) times and concatenates the result of every pass. Each pass
 * pairs character iii with the character mirrored around the original key length, for iii from 0
 * to half the length inclusive, and appends a tail for odd lengths.
 */
public String  _derivekeymaterial() throws Exception{
int _keylength = 0;
int _sublength = 0;
int _gluings = 0;
String _s1 = "";
StringBuilderWrapper _over = null;
StringBuilderWrapper _s2 = null;
int _ii = 0;
String _k = "";
int _iii = 0;
_keylength = _key.length();
_sublength = (int) (__c.Floor(_keylength/(double)2));
_gluings = 0;
// E.g. a 5-character key gives 7 passes; a 40-character key gives 1.
_gluings = (int) (__c.Ceil(32/(double)_keylength));
_over = new StringBuilderWrapper();
_over.Initialize();
_s1 = _key;
// each pass interleaves the previous result with its own reverse
{
final int step8 = 1;
final int limit8 = _gluings;
_ii = (int) (1) ;
for (;(step8 > 0 && _ii <= limit8) || (step8 < 0 && _ii >= limit8) ;_ii = ((int)(0 + _ii + step8))  ) {
_s2 = new StringBuilderWrapper();
_s2.Initialize();
{
final int step12 = 1;
final int limit12 = _sublength;
_iii = (int) (0) ;
for (;(step12 > 0 && _iii <= limit12) || (step12 < 0 && _iii >= limit12) ;_iii = ((int)(0 + _iii + step12))  ) {
// Indices use the original _keylength even on later passes, when _s1 has grown; with key abcd the
// first pass gives adbccb and the second acdbbd.
_s2.Append(_s1.substring(_iii,(int) (_iii+1))).Append(_s1.substring((int) (_keylength-1-_iii),(int) (_keylength-1-_iii+1)));
 };
 }
;
// True only for odd lengths, e.g. 5/2 - 2 = 0.5, so abcde first becomes aebdcce.
if (_keylength/(double)2-_sublength!=0) { 
_s2.Append(_s1.substring((int) (_keylength-1)));
 };
_s1 = _s2.ToString();
_over.Append(_s1);
 }
};
_k = _over.ToString();
return _k;
}
/**
 * Order matters: innerInitialize resets the fields, _rounds must be set before _initsbox sizes the
 * constants from it, and _key before _keyexpansion reads it. _r is the highest round number used.
 */
public String  _initialize(BA _ba,String _secret,int _r) throws Exception{
innerInitialize(_ba);
_rounds = _r;
_initsbox();
_key = _secret;
_round_key = _keyexpansion();
return "";
}
/**
 * Returns a fresh 4x4 zero array so each block gets its own storage.
 */
public int[][]  _newstate() throws Exception{
int[][] _state = null;
int _i = 0;
int _j = 0;
_state = new int[(int) (4)][];
{
int d0 = _state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_state[i0] = new int[d1];
}
}
;
_i = (int) (0);
_j = (int) (0);
{
final int step4 = 1;
final int limit4 = (int) (3);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
{
final int step5 = 1;
final int limit5 = (int) (3);
_j = (int) (0) ;
for (;(step5 > 0 && _j <= limit5) || (step5 < 0 && _j >= limit5) ;_j = ((int)(0 + _j + step5))  ) {
_state[_i][_j] = (int) (0);
 }
};
 }
};
return _state;
}
/**
 * Row 0 rotates left by one, row 1 by two and row 2 right by one; row 3 has no case below, so it
 * stays fixed. With rev 1 each rotation runs the other way. The returned array is the one passed
 * in.
 */
public int[][]  _shiftrows(int[][] _state,int _rev) throws Exception{
int _i = 0;
int _offs = 0;
int _tmp = 0;
int _tmp0 = 0;
int _j = 0;
_i = 0;
_offs = 0;
// rotates the rows of state in place; rev = 1 undoes the rotation
{
final int step6 = 1;
final int limit6 = (int) (3);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
_offs = (int) (_i%4);
_offs = (int) (_offs+1);
// offs % 4 for rows 0..3 is 1, 2, 3, 0, matched to cases 0, 1, 2 and none.
switch (BA.switchObjectToInt(_offs%4,(int) (1),(int) (2),(int) (3),(int) (0))) {
case 0: {
switch (_rev) {
case 0: {
// Example, rev 0: [a,b,c,d] becomes [b,c,d,a]; rev 1 turns it back.
_tmp = _state[_i][(int) (0)];
{
final int step13 = 1;
final int limit13 = (int) (3);
_j = (int) (1) ;
for (;(step13 > 0 && _j <= limit13) || (step13 < 0 && _j >= limit13) ;_j = ((int)(0 + _j + step13))  ) {
_state[_i][(int) (_j-1)] = _state[_i][_j];
 }
};
_state[_i][(int) (3)] = _tmp;
 break; }
case 1: {
_tmp = _state[_i][(int) (3)];
{
final int step20 = -1;
final int limit20 = (int) (1);
_j = (int) (3) ;
for (;(step20 > 0 && _j <= limit20) || (step20 < 0 && _j >= limit20) ;_j = ((int)(0 + _j + step20))  ) {
_state[_i][_j] = _state[_i][(int) (_j-1)];
 }
};
_state[_i][(int) (0)] = _tmp;
 break; }
}
;
 break; }
case 1: {
switch (_rev) {
case 0: {
// Both directions turn [a,b,c,d] into [c,d,a,b], since a shift by two is its own inverse.
_tmp = _state[_i][(int) (0)];
_tmp0 = _state[_i][(int) (1)];
{
final int step36 = 1;
final int limit36 = (int) (3);
_j = (int) (2) ;
for (;(step36 > 0 && _j <= limit36) || (step36 < 0 && _j >= limit36) ;_j = ((int)(0 + _j + step36))  ) {
_state[_i][(int) (_j-2)] = _state[_i][_j];
 }
};
_state[_i][(int) (2)] = _tmp;
_state[_i][(int) (3)] = _tmp0;
 break; }
case 1: {
_tmp = _state[_i][(int) (2)];
_tmp0 = _state[_i][(int) (3)];
{
final int step43 = -1;
final int limit43 = (int) (2);
_j = (int) (3) ;
for (;(step43 > 0 && _j <= limit43) || (step43 < 0 && _j >= limit43) ;_j = ((int)(0 + _j + step43))  ) {
_state[_i][_j] = _state[_i][(int) (_j-2)];
 }
};
_state[_i][(int) (0)] = _tmp;
_state[_i][(int) (1)] = _tmp0;
 break; }
}
;
 break; }
case 2: {
switch (_rev) {
case 0: {
// Example, rev 0: [a,b,c,d] becomes [d,a,b,c].
_tmp = _state[_i][(int) (3)];
{
final int step50 = -1;
final int limit50 = (int) (0);
_j = (int) (2) ;
for (;(step50 > 0 && _j <= limit50) || (step50 < 0 && _j >= limit50) ;_j = ((int)(0 + _j + step50))  ) {
_state[_i][(int) (_j+1)] = _state[_i][_j];
 }
};
_state[_i][(int) (0)] = _tmp;
 break; }
case 1: {
_tmp = _state[_i][(int) (0)];
{
final int step56 = 1;
final int limit56 = (int) (2);
_j = (int) (0) ;
for (;(step56 > 0 && _j <= limit56) || (step56 < 0 && _j >= limit56) ;_j = ((int)(0 + _j + step56))  ) {
_state[_i][_j] = _state[_i][(int) (_j+1)];
 }
};
_state[_i][(int) (3)] = _tmp;
 break; }
}
;
 break; }
}
;
 }
};
return _state;
}
/**
 * Maps each cell through column _index of _sbox into a new array, 0 for the forward table and 1
 * for its inverse; cells must lie in 0..255 to index the table.
 */
public int[][]  _subbytes(int[][] _state,int _index) throws Exception{
int[][] _new_state = null;
int _i = 0;
int _j = 0;
_new_state = new int[(int) (4)][];
{
int d0 = _new_state.length;
int d1 = 4;
for (int i0 = 0; i0 < d0; i0++) {
_new_state[i0] = new int[d1];
}
}
;
_i = (int) (0);
_j = (int) (0);
{
final int step4 = 1;
final int limit4 = (int) (3);
_i = (int) (0) ;
for (;(step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4) ;_i = ((int)(0 + _i + step4))  ) {
{
final int step5 = 1;
final int limit5 = (int) (3);
_j = (int) (0) ;
for (;(step5 > 0 && _j <= limit5) || (step5 < 0 && _j >= limit5) ;_j = ((int)(0 + _j + step5))  ) {
_new_state[_i][_j] = _sbox[_state[_i][_j]][_index];
 }
};
 }
};
return _new_state;
}
/**
 * Keeps the low 8 bits, e.g. byte -1 becomes 255 and 127 stays 127.
 */
public int  _tounsigned(byte _sign) throws Exception{
return __c.Bit.And((int) (0xff),_sign);
}
/**
 * Records the sender and answers SubNotFound for every sub name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
