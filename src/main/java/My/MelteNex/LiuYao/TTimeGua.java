/*
 * Settings of the time-casting screen, kept by main between casts. gDate holds the Gregorian
 * equivalent when a lunar date is entered, e.g. lunar 2024-1-1 08:00 as 2024-02-10 08:00.
 */
package My.MelteNex.LiuYao;

import java.io.Serializable;

/**
 * 时间起卦的设置
 */
public class TTimeGua implements Serializable
{
	public short[] date = new short[6];			// 年、月、日、时、分、秒
	public short[] gDate = new short[6];		// 公历日期
	public byte dateStyle;
	public byte tagIndex;						// 0 不加数，1 加汉字，2 加数字
	public char[] chTag = new char[5];
	public byte zongIndex;
	public boolean nlorgl;
	public boolean nlrun;
	public char[] chTime = new char[61];
}
