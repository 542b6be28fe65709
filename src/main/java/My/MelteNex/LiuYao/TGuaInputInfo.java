/*
 * Holds what a cast was made from; Qg_Num stores the upper, lower and total digit sums in up, down
 * and total.
 */
package My.MelteNex.LiuYao;

import java.io.Serializable;

/**
 * 起卦时输入的文字与数
 */
public class TGuaInputInfo implements Serializable
{
	public char[] chIn = new char[61];
	public byte dateStyle;
	public short up;
	public short down;
	public short total;
}
