/*
 * Casts a hexagram from a digit string and writes the primary hexagram into F_guali.zg and the
 * changed one into F_guali.bg, both listed top line first. The first half of the digits sums to
 * the upper trigram, the rest to the lower, and their total picks one moving line.
 */
package My.MelteNex.LiuYao;

/**
 * 六爻起卦
 */
public class CLiuYao
{
	public TGlInfo F_guali = new TGlInfo();		// 起得的本卦与变卦

	/**
	 * 数字起卦：前一半数字之和为上卦，其余为下卦，总和定动爻（自初爻数起）。
	 */
	public void Qg_Num(String num, TGuaInputInfo in)
	{
		int i, t1 = 0, t2 = 0;
		char[] ctmp = new char[4];

		for (i = 0; i < num.length(); i++)
		{
			// With an odd length the shorter half goes up, e.g. five digits give two for up and
			// three for down.
			if (i < num.length() / 2) t1 += num.charAt(i) - '0';
			else t2 += num.charAt(i) - '0';
		}
		in.up = (short)t1;
		in.down = (short)t2;
		in.total = (short)(t1 + t2);
		// 余数为 0 时取第 7 卦（地）
		Global.G_zugua((short)((t1 + 7) % 8), ctmp);
		for (i = 0; i < 3; i++)
			F_guali.zg[i] = ctmp[i];
		Global.G_zugua((short)((t2 + 7) % 8), ctmp);
		for (i = 0; i < 4; i++)
			F_guali.zg[i + 3] = ctmp[i];
		for (i = 0; i < 7; i++)
			F_guali.bg[i] = F_guali.zg[i];
		// Example: "123456" gives sums 6 and 15 and a total of 21, and 21 % 6 = 3, so index 6 − 3
		// = 3 moves; a remainder of 1 would hit index 5, the bottom line.
		t1 = in.total % 6;
		if (t1 == 0) t1 = 6;
		// 动爻：本卦阳变老阳('3')、阴变老阴('4')，变卦阴阳互换
		t2 = F_guali.zg[6 - t1] - '0';
		F_guali.zg[6 - t1] = (char)(t2 + 2 + '0');
		F_guali.bg[6 - t1] = (char)(3 - t2 + '0');
	}
}
