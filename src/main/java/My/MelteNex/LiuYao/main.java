/*
 * Start screen. It holds the latest cast, its input data and the time-casting settings, and sends
 * all three to InputDlg for a new cast. It replaces them with what InputDlg returns and then
 * redraws the summary. Two spinners save the font size and the month rule for time casting in the
 * preferences file xa_liuyao, and a second button opens ZhuGeDlg without asking for a result.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

/**
 * 主界面：起卦、测字，显示最近一卦，设置字号与时间起卦的月份
 */
public class main extends Activity implements View.OnClickListener
{
	/**
	 * Serves both as the request code and as the result code that onActivityResult accepts after a
	 * completed cast.
	 */
	public static final int Gua_Input = 100;
	/**
	 * One shared static instance, created when the class loads and reachable from other classes as
	 * main.m_liuYao.
	 */
	public static CLiuYao m_liuYao = new CLiuYao();

	// 可选字号，5 为保持各界面原有字号
	private final int[] m_uiSize = {5, 12, 14, 16, 18, 20, 24};

	private Button BtoQiGua, BtoZhuGe;
	private Spinner SpnUiSize, SpnTimeGua;
	private TextView TxtGua;

	/**
	 * Start-up values until the first cast returns: the date fields get the current time, and the
	 * text arrays stay all '\0', so the summary shows an empty name and event.
	 */
	private TGlInfo m_guaLi = new TGlInfo();
	private TGuaInputInfo m_in = new TGuaInputInfo();
	private TTimeGua m_timeGua = new TTimeGua();
	private int m_iClass = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		BtoQiGua = (Button)findViewById(R.id.BtoQiGua);
		BtoQiGua.setOnClickListener(this);
		BtoZhuGe = (Button)findViewById(R.id.BtoZhuGe);
		BtoZhuGe.setOnClickListener(this);
		SpnUiSize = (Spinner)findViewById(R.id.SpnUiSize);
		SpnTimeGua = (Spinner)findViewById(R.id.SpnTimeGua);
		TxtGua = (TextView)findViewById(R.id.TxtGua);

		// java.util.Date counts years from 1900 and months from 0, hence the corrections; only the
		// time-casting copy keeps seconds.
		Date date = new Date();
		m_guaLi.date[0] = (short)(date.getYear() + 1900);
		m_guaLi.date[1] = (short)(date.getMonth() + 1);
		m_guaLi.date[2] = (short)date.getDate();
		m_guaLi.date[3] = (short)date.getHours();
		m_guaLi.date[4] = (short)date.getMinutes();
		for (int i = 0; i < 5; i++)
			m_timeGua.date[i] = m_guaLi.date[i];
		m_timeGua.date[5] = (short)date.getSeconds();

		final SharedPreferences settings = getSharedPreferences("xa_liuyao", MODE_PRIVATE);
		ArrayAdapter<String> adSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The preference stores a size value. The loop turns a value found in the list into its
		// position, e.g. 16 becomes 3, and labels the entry 5 as the default.
		int size = settings.getInt("uisize", 5);
		for (int i = 0; i < m_uiSize.length; i++)
		{
			adSize.add(m_uiSize[i] == 5 ? "字号：默认" : String.format("字号：%d", m_uiSize[i]));
			if (m_uiSize[i] == size) size = i;
		}
		SpnUiSize.setAdapter(adSize);
		SpnUiSize.setSelection(size);

		ArrayAdapter<String> adMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adMonth.add("时间起卦：节气定月");
		adMonth.add("时间起卦：农历月");
		SpnTimeGua.setAdapter(adMonth);
		// Any stored position other than 0 is taken as the lunar-month rule.
		SpnTimeGua.setSelection(settings.getInt("timegua", 0) == 0 ? 0 : 1);

		SpnUiSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Saves the size value rather than the position, matching how onCreate reads it
				// back; commit writes synchronously.
				settings.edit().putInt("uisize", m_uiSize[position]).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		SpnTimeGua.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Here the position itself is saved: 0 for the solar-term rule and 1 for the lunar
				// month.
				settings.edit().putInt("timegua", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		ShowGua();
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoQiGua)
		{
			Intent iet = new Intent(this, InputDlg.class);
			Bundle bud = new Bundle();
			// onActivityResult reads the three records and the class index back under these same
			// keys.
			bud.putSerializable("TGlInfo", m_guaLi);
			bud.putSerializable("TGuaInputInfo", m_in);
			bud.putSerializable("TTimeGua", m_timeGua);
			bud.putInt("className", m_iClass);
			iet.putExtras(bud);
			startActivityForResult(iet, Gua_Input);
		}
		if (v == BtoZhuGe)
		{
			startActivity(new Intent(this, ZhuGeDlg.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// InputDlg 排盘后回 Gua_Input，取消回 RESULT_CANCELED
		if (resultCode == Gua_Input)
		{
			// Every record is replaced by the returned one; any other result code, such as a
			// cancel, leaves the shown cast as it was.
			m_guaLi = (TGlInfo)data.getSerializableExtra("TGlInfo");
			m_in = (TGuaInputInfo)data.getSerializableExtra("TGuaInputInfo");
			m_timeGua = (TTimeGua)data.getSerializableExtra("TTimeGua");
			m_iClass = data.getIntExtra("className", 0);
			ShowGua();
		}
	}

	// 显示最近一卦
	private void ShowGua()
	{
		// String.valueOf keeps the '\0' padding of the char arrays, and trim removes it because
		// trim strips every character up to a space. Month and day print unpadded, hour and minute
		// with two digits.
		String stmp = String.format("姓名：%s\n占事：%s\n时间：%s%d年%s%d月%d日 %02d:%02d\n方式：%s\n本卦：%s\n变卦：%s",
				String.valueOf(m_guaLi.name).trim(), String.valueOf(m_guaLi.lei).trim(),
				m_guaLi.nlorgl ? "农历" : "公历", m_guaLi.date[0], m_guaLi.nlrun ? "闰" : "",
				m_guaLi.date[1], m_guaLi.date[2], m_guaLi.date[3], m_guaLi.date[4],
				String.valueOf(m_guaLi.strshi).trim(),
				String.valueOf(m_guaLi.zg).trim(), String.valueOf(m_guaLi.bg).trim());
		TxtGua.setText(stmp);
	}
}
