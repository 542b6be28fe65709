/*
 * Serializable record of one cast, carried between screens as an intent extra. Its text fields are
 * fixed-length char arrays padded with '\0', which readers strip with String.trim.
 */
package My.MelteNex.LiuYao;

import java.io.Serializable;

/**
 * 一个卦例：求测人、占事、时间、地点与本卦变卦
 */
public class TGlInfo implements Serializable
{
	public short[] date = new short[5];			// 年、月、日、时、分
	public boolean nlorgl;						// true: 农历
	public boolean nlrun;						// true: 闰月
	public char[] name = new char[6];
	public short shengNian;
	public short sheng;
	public short shi;
	public byte yong;
	public char[] lei = new char[21];			// 占问事宜
	public char[] diname = new char[21];		// 省份-城市
	public char[] className = new char[7];
	public char[] strshi = new char[5];			// 起卦方式
	public byte guaIndex;
	public byte iStyle;
	/**
	 * The tests expect decimal degrees here, e.g. 118°11′ stored as 118 + 11/60.
	 */
	public float jingdu;
	public float weidu;
	public char[] zg = new char[7];				// 本卦，上爻在前
	public char[] bg = new char[7];				// 变卦
}
