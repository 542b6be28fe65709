/*
 * Checks the three-character ZhuGe reading opened from main: the slip number for the default text,
 * the case where all last digits are 0, and the errors for wrong length and an unknown character.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuGeDlgTest
{
	@Test
	public void ThreeCharacters()
	{
		main m = Flow.Main();
		Flow.Click(m, R.id.BtoZhuGe);
		ZhuGeDlg z = Flow.Open(m, ZhuGeDlg.class);
		// 6、7、12 划得 672，折为第 288 签
		Flow.Click(z, R.id.BtoCeZi);
		assertEquals("【测字:问运程,得第288签】\n\n● 签文未收录 \n\n※解签：未收录", Flow.Shown(z, R.id.TxtShowCeZi));
		// 尾数全为 0 时取第 1 签
		Flow.Text(z, R.id.EdtCeZi, "家家家");
		Flow.Click(z, R.id.BtoCeZi);
		assertTrue(Flow.Shown(z, R.id.TxtShowCeZi).startsWith("【测字:家家家,得第001签】"));
		Flow.Text(z, R.id.EdtCeZi, "问运");
		Flow.Click(z, R.id.BtoCeZi);
		// Two characters are refused, since exactly three are required.
		assertEquals("必须输入3个汉字", Flow.Toast());
		Flow.Text(z, R.id.EdtCeZi, "问运a");
		Flow.Click(z, R.id.BtoCeZi);
		assertEquals("找不到\"a\"这个汉字的笔画", Flow.Toast());
		Flow.Click(z, R.id.BtoCloseCeZi);
		// The close button finishes the screen.
		assertTrue(z.isFinishing());
	}
}
