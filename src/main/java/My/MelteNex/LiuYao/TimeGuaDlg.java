/*
 * Lets the user pick a Gregorian or lunar date and time, shows its stem-branch (干支) reading, and
 * casts a hexagram from those numbers. Each spinner change runs GongToNong. It validates and
 * converts the date, then fills the shared arrays F_gDate, F_date and m_Gz (the last through
 * GetGz) and the info line. The two cast buttons run GongToNong again through GuaTime or
 * GuaZhongShen, which build the line strings Azg and Abg. ChangeTimeGua then copies the screen
 * state into the TTimeGua record, which goes back to the caller with both strings.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class TimeGuaDlg extends Activity implements View.OnClickListener
{
	private Button		BtoTime;
	private Button		BtoCancel;
	private Button		BtoNow;
	private Button		BtoZhongShen;
	private Button		BtoDateTong;

	private Spinner		SpnY;
	private Spinner		SpnM;
	private Spinner		SpnD;
	private Spinner		SpnH;
	private Spinner		SpnMinute;
	private Spinner		SpnSecond;
	private Spinner		SpnStyle;	
	private Spinner		SpnAdd;
	private Spinner		SpnZhongSel;
	
	private RadioButton	RdoGong;
	private RadioButton	RdoNong;
	private CheckBox	ChkRun;

	private EditText	EdtIn;
	private TextView	TxtInfo;

	/**
	 * Calendar helper behind every conversion here: date checks, lunar conversion, solar-term
	 * dates and Julian day numbers.
	 */
	private CYiDate		m_yiConn = new CYiDate();
	/**
	 * Gong_Nong fills this in GongToNong. Index 0 is then replaced by a 0..59 year index, and when
	 * m_monthSel is 0 index 1 is replaced by a month counted from solar terms; the cast methods
	 * read the result.
	 */
	private short[]		F_date = new short[5];		// date :y-0,m-1,day-2,h-3,minute-4
	/**
	 * Five EncGanZhi values written by GetGz: year, month, day, hour and sub-hour. Indices 3 and 4
	 * feed the info line and cast styles 1 and 2.
	 */
	private short[]		m_Gz = new short[5];
	/**
	 * Holds y, m, d, h, min, sec of the last accepted date, before any hour-23 day shift; it is
	 * copied into TTimeGua.gDate.
	 */
	private short[]		F_gDate = new short[6];	// 公历日期
	/**
	 * Seven chars: the first three come from the upper G_zugua pick and the last four from the
	 * lower one, then one position is rewritten as the moving line.
	 */
	private char[]		Azg = new char[7];			// zhugua
	/**
	 * Copied from Azg just before the moving line is rewritten, so the two differ at that one
	 * position.
	 */
	private char[]		Abg = new char[7];			// bianhua

	private TTimeGua	m_timeGua;
	/**
	 * Read from the preference "timegua"; 0 makes GongToNong replace the lunar month with a
	 * solar-term month.
	 */
	private short		m_monthSel;
	/**
	 * Julian day of the selected Gregorian date, set in GongToNong before GetGz compares
	 * solar-term dates against it.
	 */
	private double		m_dtmpsat;
	/**
	 * Date from the "time_date" extra, restored by BtoDateTong; its year is used as year minus
	 * 1900.
	 */
	private short[]		m_timeDate = new short[5];
	private boolean		m_timeNl;							// true:时间起卦为农历
	private	boolean		m_timeNlRun;						// true:是闰月

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timegua);

		// The TTimeGua extra is required: its fields preset every control below without a null
		// check, and the same object is returned on success.
		m_timeGua = (TTimeGua)getIntent().getSerializableExtra("TTimeGua");
		m_timeNl = getIntent().getBooleanExtra("time_nl", false);
		m_timeNlRun = getIntent().getBooleanExtra("time_nlrun", false);
		m_timeDate = getIntent().getShortArrayExtra("time_date");

		BtoTime = (Button)findViewById(R.id.BtoTimeGua);
		BtoTime.setOnClickListener(this);
		BtoCancel = (Button)findViewById(R.id.BtoTimeCancel);
		BtoCancel.setOnClickListener(this);
		BtoNow = (Button)findViewById(R.id.BtoNow2);
		BtoNow.setOnClickListener(this);
		BtoZhongShen = (Button)findViewById(R.id.BtoZhongShenGua);
		BtoZhongShen.setOnClickListener(this);
		TxtInfo = (TextView)findViewById(R.id.TxtTimeStr);
		BtoDateTong = (Button)findViewById(R.id.BtoDateTong);
		BtoDateTong.setOnClickListener(this);
		SpnY = (Spinner)findViewById(R.id.SpnY2);
		SpnM = (Spinner)findViewById(R.id.SpnM2);
		SpnD = (Spinner)findViewById(R.id.SpnD2);
		SpnH = (Spinner)findViewById(R.id.SpnH2);
		SpnMinute = (Spinner)findViewById(R.id.SpnMin2);
		SpnSecond = (Spinner)findViewById(R.id.SpnSecond2);
		SpnStyle = (Spinner)findViewById(R.id.SpnTiemStyle);	
		SpnAdd = (Spinner)findViewById(R.id.SpnTimeAdd);
		SpnZhongSel = (Spinner)findViewById(R.id.SpnZhongShen);
		RdoGong = (RadioButton)findViewById(R.id.RdoGongLi2);
		RdoNong = (RadioButton)findViewById(R.id.RdoNongLi2);
		ChkRun = (CheckBox)findViewById(R.id.ChkRun2);
		EdtIn = (EditText)findViewById(R.id.EdtTimeIn);

		ArrayAdapter<String> adapterY = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterM = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterD = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterH = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterMinute = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterMinute.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterSecond = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterSecond.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// One loop fills six adapters: 151 years (1900 to 2050), 12 months, 31 days, 24 hours and
		// 60 minutes and seconds. Each spinner position therefore maps to its value by a fixed
		// offset.
		for (int i=1; i<=151; i++)
		{
			String stmp;
			stmp = String.valueOf(i+1899);
			adapterY.add(stmp);

			if (i<=12)
			{
				stmp = String.format("%02d月", i);
				adapterM.add(stmp);
			}

			if (i<=31)
			{
				stmp = String.format("%02d日", i);
				adapterD.add(stmp);
			}

			if (i<=24)
			{
				stmp = String.format("%02d时", (i-1));
				int t1 = (i-1);
				// Odd hours round up to the next even hour, so each two-hour block shares one
				// branch. For example, 23 becomes 24, then 0, and (0/2+1)%12 gives Dizhi[1], the
				// same as hour 0; hour 22 gives 12%12 = 0.
				if (t1 % 2 == 1)
				{
					t1++;
					t1 %= 24;
				}
				t1 = (t1 / 2 + 1) % 12;
				stmp += Global.Dizhi[t1];
				adapterH.add(stmp);
			}

			if (i<=60)
			{
				stmp = String.format("%02d分", (i-1));
				adapterMinute.add(stmp);

				stmp = String.format("%02d秒", (i-1));
				adapterSecond.add(stmp);
			}

		}

		SpnY.setAdapter(adapterY);
		SpnM.setAdapter(adapterM);
		SpnD.setAdapter(adapterD);
		SpnH.setAdapter(adapterH);
		SpnMinute.setAdapter(adapterMinute);
		SpnSecond.setAdapter(adapterSecond);

		ArrayAdapter<String> adStyle = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adStyle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adStyle.add("年月日时");
		adStyle.add("年月日时刻");
		adStyle.add("时分");
		adStyle.add("分秒");
		SpnStyle.setAdapter(adStyle);

		ArrayAdapter<String> adAdd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adAdd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adAdd.add("不加数");
		adAdd.add("加汉字");
		adAdd.add("加数字");
		SpnAdd.setAdapter(adAdd);

		ArrayAdapter<String> adZhong = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adZhong.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adZhong.add("以天干起");
		adZhong.add("以地支起");
		SpnZhongSel.setAdapter(adZhong);

		SharedPreferences settings = getSharedPreferences("xa_liuyao", MODE_PRIVATE);
		m_monthSel = (short)settings.getInt("timegua", 0);

		// Positions use the same offsets as the adapters: year minus 1900, month and day minus 1,
		// and hour, minute and second as they are.
		SpnY.setSelection(m_timeGua.date[0] - 1900);
		SpnM.setSelection(m_timeGua.date[1] - 1);
		SpnD.setSelection(m_timeGua.date[2] - 1);
		SpnH.setSelection(m_timeGua.date[3]);
		SpnMinute.setSelection(m_timeGua.date[4]);
		SpnSecond.setSelection(m_timeGua.date[5]);
		SpnStyle.setSelection(m_timeGua.dateStyle);
		// tagIndex 0, 1 and 2 follow the order of the SpnAdd entries. trim also drops the zero
		// padding that ChangeTimeGua leaves in chTag.
		switch (m_timeGua.tagIndex)
		{
		case 0:
			SpnAdd.setSelection(0);
			EdtIn.setText("");
			break;
		case 1:
			SpnAdd.setSelection(1);		// 汉字
			EdtIn.setText((String.valueOf(m_timeGua.chTag)).trim());
			break;
		case 2:
			SpnAdd.setSelection(2);		// 数字
			EdtIn.setText((String.valueOf(m_timeGua.chTag)).trim());
			break;
		}
		// Any nonzero zongIndex selects the second entry.
		if (m_timeGua.zongIndex == 0)
		{
			SpnZhongSel.setSelection(0);
		}
		else
		{
			SpnZhongSel.setSelection(1);
		}
		RdoGong.setChecked(!m_timeGua.nlorgl);		// 公历
		RdoNong.setChecked(m_timeGua.nlorgl);		// 农历
		ChkRun.setChecked(m_timeGua.nlrun);

		UiSetTextSize();

		// Each date spinner recomputes the info line through GongToNong on change. The boolean it
		// returns is ignored, so a bad date only shows a toast.
		SpnY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		SpnM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		SpnD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		SpnH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		SpnMinute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		SpnSecond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				GongToNong();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Returns false after a toast if the date does not exist or falls outside 1900..2050. In that
	 * case F_gDate, F_date and m_Gz are left as they were, because they are written only after
	 * every check passes.
	 */
	public boolean GongToNong()
	{	
		short[] nTemp = new short[5];
		short[] Gdate = new short[5];
		StringBuffer stmp = new StringBuffer();

		nTemp[0] = (short)(SpnY.getSelectedItemPosition() + 1900);
		nTemp[1] = (short)(SpnM.getSelectedItemPosition() + 1);
		nTemp[2] = (short)(SpnD.getSelectedItemPosition() + 1);
		nTemp[3] = (short)(SpnH.getSelectedItemPosition());
		nTemp[4] = (short)(SpnMinute.getSelectedItemPosition());
		if (RdoNong.isChecked())
		{
			// Nong_Gong writes the Gregorian date into Gdate and puts its error text in stmp on
			// failure. The year is checked both before and after the hour-23 shift, because IncDay
			// can roll into the next year.
			if (m_yiConn.Nong_Gong(nTemp, Gdate, ChkRun.isChecked(), stmp))
			{
				if (Gdate[0]>2050 || Gdate[0]<1900)
				{
					Toast.makeText(this, "时间越界，年份在1900-2050之间", Toast.LENGTH_LONG).show();
					return false;
				}

				for (int i=0; i<5; i++)
				{
					nTemp[i] = Gdate[i];
				}

				// At hour 23 the day advances only in nTemp, so Gong_Nong yields the next day's
				// lunar date. Gdate keeps the chosen day for Julian numbers and F_gDate.
				if (Gdate[3] == 23)
				{
					m_yiConn.IncDay(nTemp);
				}

				if (nTemp[0]>2050 || nTemp[0]<1900)
				{
					Toast.makeText(this, "时间越界，年份在1900-2050之间", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			else
			{
				Toast.makeText(this, stmp.toString().trim(), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		else
		{
			// Gregorian path: ChkDate rejects a nonexistent day such as Feb 30; Gdate takes the
			// date as entered.
			if (m_yiConn.ChkDate(nTemp))
			{
				for (int i=0; i<5; i++)
				{
					Gdate[i] = nTemp[i];
				}

				if (Gdate[3] == 23)
				{
					m_yiConn.IncDay(nTemp);
				}

				if (nTemp[0]>2050 || nTemp[0]<1900)
				{
					Toast.makeText(this, "时间越界，年份在1900-2050之间", Toast.LENGTH_LONG).show();
					return false;
				}

			}
			else
			{
				Toast.makeText(this, "不存在这个日期", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		for (int i=0; i<5; i++)
		{
			F_gDate[i] = Gdate[i];
		}
		// Seconds are not part of the validated date and are stored only here.
		F_gDate[5] = (short)SpnSecond.getSelectedItemPosition();

		m_dtmpsat = m_yiConn.Cal2Julian(Gdate);// 公历
		
		// 计算农历等信息
		double dtmpS = m_yiConn.Cal2Julian(Gdate);// 公历
		// GetGz must come after this point, because it reads F_gDate and m_dtmpsat, which are set
		// just above.
		m_yiConn.Gong_Nong(nTemp, F_date);
		GetGz();			// 计算干支
		String strHint = "";
		
		// nTemp is reused to hold the solar-term date, and a day before it counts toward the
		// previous year. For example, 1900 on or after it gives (1900 - 1863) % 60 = 37, the same
		// index GetGz reaches as (1900 + 897) % 60.
		m_yiConn.GetJieQiDate(Gdate[0], (short)2, true, nTemp);		// 立春的儒略日
		double dtmpE = m_yiConn.Cal2Julian(nTemp);
		{
			int t1 = Gdate[0];
			if (dtmpS < dtmpE)
			{
				t1--;
			}
			F_date[0] = (short)((t1 - 1863) % 60);
		}

		// Month from the term of the Gregorian month. Month 3 on or after its term gives 3, then
		// 2; month 1 before its term gives 0, then -1, which wraps to 11.
		if (m_monthSel == 0)
		{
			int t1 = F_gDate[1];
			m_yiConn.GetJieQiDate(F_gDate[0], (short)t1, true, nTemp);		// 月建
			dtmpE = m_yiConn.Cal2Julian(nTemp);
			if (dtmpS < dtmpE)
			{
				t1--;
			}
			if (--t1 < 1)
			{
				t1 += 12;
			}
			F_date[1] = (short)t1;
		}
		// The year prints as the stem and branch of its 0..59 index, month and day as numbers,
		// then the hour and sub-hour branches from m_Gz.
		strHint += String.format(" %s%s年%d月%d日", Global.Tiangan[F_date[0]%10], Global.Dizhi[F_date[0]%12], F_date[1], F_date[2]);
		strHint += String.format("%s时%s刻", Global.Dizhi[m_Gz[3]%12], Global.Dizhi[m_Gz[4]%12]);
		TxtInfo.setText(strHint);
		return true;
	}
		
	/**
	 * Fills m_Gz from F_gDate and m_dtmpsat, so GongToNong must set both first.
	 */
	private void GetGz()
	{
		short[] nTemp = new short[5];

		int t1 = F_gDate[0], t2, t4;

		// The return value of GetJieQiDate decides which term date stays in nTemp. Index 2 is kept
		// if that call returns 2; otherwise index 3 is kept if its call returns 2; otherwise index
		// 1 is used.
		int xx=m_yiConn.GetJieQiDate(F_gDate[0], (short)2, true, nTemp);
		if (xx == 2)
		{		// 当日有立春
		}
		else
		{
			xx=m_yiConn.GetJieQiDate(F_gDate[0], (short)3, true, nTemp);
			if (xx == 2)
			{		// 当日有雨水,即当日有立春
			}
			else
			{
				xx=m_yiConn.GetJieQiDate(F_gDate[0], (short)1, true, nTemp);
			}
		}

		double dtmp1 = m_yiConn.Cal2Julian(nTemp);
		
		if (m_dtmpsat < dtmp1)
		{
			t1--;
		}
		// Example: 1900 on or after the term gives (1900 + 897) % 60 = 37.
		t1 = (t1 + 897) % 60;
		m_Gz[0] = (short)t1;
		
		t1 = m_Gz[0] % 10;				// 年上起月
		t2 = F_gDate[1];			// 月份(1~12)
		t4 = F_gDate[0];
		if (t4 == 1582 && t2 == 10)
		{
			t2 = 9;
		}

		// From here on, t2 is the value returned by GetJieQiDate, not the calendar month.
		t2 = m_yiConn.GetJieQiDate((short)t4, (short)t2, true, nTemp);	// 月建
		dtmp1 = m_yiConn.Cal2Julian(nTemp);

		if (m_dtmpsat < dtmp1)
		{
			t2--;					// 日在节气前，则月份要减一
		}
		if (t2 <= 1)
		{
			t2 += 12;
		}
		// Example: year stem 7 with t2 = 3 gives stem (14 + 1 + 3 - 2) % 10 = 6 and branch (3 + 1)
		// % 12 = 4.
		t1 = (t1*2 + 1 + t2 - 2) % 10;
		t2 = (t2 + 1) % 12;
		t4 = m_yiConn.EncGanZhi(t1, t2);
		m_Gz[1] = (short)t4;

		// 计算日的干支
		dtmp1 = m_yiConn.Cal2Julian(F_gDate);
		
		// The day index comes from the Julian day number; hour 23 moves it to the next index, mod
		// 60.
		t1 = (int)Math.floor((dtmp1 - 1410960.5));
		m_Gz[2] = (short)((t1 + 51) % 60);
		if (F_gDate[3] == 23)
		{
			m_Gz[2] = (short)((m_Gz[2] + 1) % 60);
		}
		
		// 计算时辰干支
		t1 = m_Gz[2] % 10;
		t2 = F_gDate[3];
		// Stem 0 is read as 5 here and again for the sub-hour. Example: day stem 1 at hour 13
		// rounds to 14, giving stem (2 - 1 + 7) % 10 = 8 and branch (7 + 1) % 12 = 8.
		if (t1 == 0)
		{
			t1 = 5;
		}
		if (t2 % 2 == 1)
		{
			t2++;
			t2 %= 24;
		}
		t1 = (t1*2 - 1 + t2 / 2) % 10;
		t2 = (t2 / 2 + 1) % 12;
		m_Gz[3] = (short)m_yiConn.EncGanZhi(t1, t2);
		
		// 计算分辰的干支
		t1 = F_gDate[3] * 60 + F_gDate[4]; //计算以子时初分起数的值，不是本地子时的起数
		t1 = t1 - 60;		// 60分为一辰，为了保证能很好转换至地支，子时有60分。-60 是为了0-59一辰，60-119另一辰，以实现整除，但是卜筮的区别是，此算法，子时四点，分辰是寅时，而不是为丑时
		if (t1 < 0)
		{
			t1 += 1440;	//算到前一天的子时了。这个是公式必须的
		}

		// Example: 00:30 gives 30 - 60 = -30, plus 1440 is 1410, then 141 % 12 = 9, plus 1 is 10;
		// EncGanZhi gets 10 % 12.
		t2 = t1  / 10 % 12 + 1;	// 按每十分计算，则每辰为2小辰，即为120分。
		t1 = m_Gz[3] % 10;
		if (t1 == 0)
		{
			t1 = 5;
		}
		t1 = (t1*2 - 1 + t2 - 1) % 10;	// 算分辰的干支
		m_Gz[4] = (short)m_yiConn.EncGanZhi(t1, t2 % 12);
	}
	
	/**
	 * Runs GongToNong first so F_date, F_gDate and m_Gz are current. It then reads the added
	 * number and builds Azg and Abg in the style chosen in SpnStyle. On false a toast was shown
	 * and Azg and Abg are untouched.
	 */
	private boolean GuaTime()
	{
		int	nAdd = 0;
		char[] ctmp = new char[4];
		if (GongToNong())
		{
			if (SpnAdd.getSelectedItemPosition() == 0)
			{		// 0:不加数
				nAdd = 0;
			}
			else if (SpnAdd.getSelectedItemPosition() == 2)
			{	// 2:加数字
				String strhz = EdtIn.getText().toString().trim();
				if (strhz.length() != 0)
				{
					// Each char must be an ASCII digit. A number too long for int parses to 0, and
					// it is rejected by the 1..999 check, as is an empty field.
					for (int i=0; i<strhz.length(); i++)
					{
						if (strhz.charAt(i)<'0' || strhz.charAt(i)>'9')
						{
							Toast.makeText(this, "请输入数字！", Toast.LENGTH_LONG).show();
							return false;
						}
					}
					try {
						nAdd = Integer.parseInt(strhz);
					} catch (NumberFormatException e) {
						nAdd = 0;	// 位数太多，超出范围
					}
				}
				else
				{		// 为空，等于0
					nAdd = 0;
				}

				if (nAdd <= 0 || nAdd > 999)
				{
					Toast.makeText(this, "请输入1至999之间的数", Toast.LENGTH_LONG).show();
					EdtIn.setText("");
					return false;
				}
			}
			else if (SpnAdd.getSelectedItemPosition() == 1)
			{	// 1:加汉字
				String strhz = EdtIn.getText().toString().trim();
				if (strhz.length() != 1)
				{
					Toast.makeText(this, "请输入一个汉字", Toast.LENGTH_LONG).show();
					return false;
				}
				// The character is looked up in HanZiKu; 0 means it was not found, and any other
				// value becomes the added number.
				nAdd = HanZiKu.SearchWord(strhz);
				if (nAdd == 0)
				{
					Toast.makeText(this, "找不到“" + strhz + "”这个汉字的笔划", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			
			int t1, t2, i;
			switch (SpnStyle.getSelectedItemPosition()) 
			{
			case 0:		// 年月日时
				// The branch (1..12, 0 read as 12) plus month and day picks the upper part, and a
				// remainder of 0 maps to index 7. Example: index 37, month 2, day 5 gives 8, so 8
				// % 8 - 1 = -1, which becomes 7. Hour 13 then adds 8, so t2 = 16 and the lower
				// index is 7. Finally 16 % 6 = 4 gives position 3, which is Azg[2].
				t1 = F_date[0] % 12;	// 地支
				if (t1 == 0)
				{
					t1 = 12;
				}
				t2 = t1;
				t1 = F_date[1];
				t2 += (t1 + F_date[2]);
				t1 = (t2 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				
				for (i=0; i<3; i++)
				{
					Azg[i] = ctmp[i];
				}
				t1 = F_date[3];
				if (t1 % 2 == 1)
				{
					t1++;
					t1 %= 24;
				}
				t1 = t1 / 2 + 1;
				t2 += t1 + nAdd;
				
				t1 = (t2 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<4; i++)
				{
					Azg[i+3] = ctmp[i];
				}
				
				for (i=0; i<7; i++)
				{
					Abg[i] = Azg[i];
				}
				// The position is 7 minus (t2 % 6, with 0 read as 6). A '0' there becomes '2' in
				// Azg and '3' in Abg; a '1' becomes '3' and '2'.
				t1 = t2 % 6;
				if (t1 == 0)
				{
					t1 = 6;
				}
				t1 = (7 - t1);
				t2 = Azg[t1-1] - 0x30;
				Azg[t1-1] = (char)(t2 + 0x32);
				Abg[t1-1] = (char)(0x33 - t2);
				break;

				case 1:		// 年月日时刻
				// Like style 0, but the hour branch from m_Gz[3] replaces the hour number, and the
				// lower part also adds the sub-hour branch from m_Gz[4], each with 0 read as 12.
				t1 = F_date[0] % 12;	// 地支
				if (t1 == 0)
				{
					t1 = 12;
				}
				t2 = t1;
				t1 = F_date[1];
				t2 += (t1 + F_date[2]);
				t1 = m_Gz[3] % 12;
				if (t1 == 0)
				{
					t1 = 12;
				}
				t2 += t1;
				
				t1 = (t2 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<3; i++)
				{
					 Azg[i] = ctmp[i];
				}
				 
				t1 = m_Gz[4] % 12;
				if (t1 == 0)
				{
					t1 = 12;
				}
				t2 += t1 + nAdd;
				t1 = (t2 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<4; i++)
				{
					Azg[i+3] = ctmp[i];
				}
				for (i=0; i<7; i++)
				{
					Abg[i] = Azg[i];
				}
				t1 = t2 % 6;
				if (t1 == 0)
				{
					t1 = 6;
				}
				t1 = (7 - t1);
				t2 = Azg[t1-1] - 0x30;
				Azg[t1-1] = (char)(t2 + 0x32);
				Abg[t1-1] = (char)(0x33 - t2);
				break;

			case 2:		// 时分
				// The upper part comes from the hour branch and the lower part from the minute
				// alone; t2 sums branch, minute and added number for the moving line only.
				// Example: branch 8 and minute 30 give upper 7, lower 5, and t2 = 38, so 38 % 6 =
				// 2 puts the moving line at position 5.
				t2 = m_Gz[3] % 12;
				if (t2 == 0)
				{
					t2 = 12;
				}
				t1 = t2 % 8 - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<3; i++)
				{
					Azg[i] = ctmp[i];
				}
				t1 = F_gDate[4];
				t2 += t1 + nAdd;
				t1 = (t1 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<4; i++)
				{
					Azg[i+3] = ctmp[i];
				}
				for (i=0; i<7; i++)
				{
					Abg[i] = Azg[i];
				}
				t1 = t2 % 6;
				if (t1 == 0)
				{
					t1 = 6;
				}
				t1 = (7 - t1);
				t2 = Azg[t1-1] - 0x30;
				Azg[t1-1] = (char)(t2 + 0x32);
				Abg[t1-1] = (char)(0x33 - t2);
				break;

			case 3:		// 分秒
				// Same shape as style 2, using the minute for the upper part and the second for
				// the lower.
				t2 = F_gDate[4];
				t1 = (t2 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}

				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<3; i++)
				{
					Azg[i] = ctmp[i];
				}
				t1 = F_gDate[5];
				t2 += t1 + nAdd;
				t1 = (t1 % 8) - 1;
				if (t1 < 0)
				{
					t1 = 7;
				}
				Global.G_zugua((short)t1, ctmp);
				for (i=0; i<4; i++)
				{
					Azg[i+3] = ctmp[i];
				}
				for (i=0; i<7; i++)
				{
					Abg[i] = Azg[i];
				}
				t1 = t2 % 6;
				if (t1 == 0)
				{
					t1 = 6;
				}
				t1 = (7 - t1);
				t2 = Azg[t1-1] - 0x30;
				Azg[t1-1] = (char)(t2 + 0x32);
				Abg[t1-1] = (char)(0x33 - t2);
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same steps as time style 0 without an added number. SpnZhongSel picks whether counting
	 * starts from the year's stem (1..10, 0 read as 10) or its branch (1..12).
	 */
	private boolean GuaZhongShen()
	{
		if (GongToNong())
		{
			char[]	ctmp = new char[4];
			int t1, t2 ;

			if (SpnZhongSel.getSelectedItemPosition() == 1)
			{
				t1 = F_date[0] % 12;	// 地支
				if (t1 == 0)
				{
					t1 = 12;
				}
			}
			else
			{
				t1 = F_date[0] % 10;	// 天干
				if (t1 == 0)
				{
					t1 = 10;
				}
			}

			t2 = t1;
			t1 = F_date[1];
			t2 += (t1 + F_date[2]);
			t1 = (t2 % 8) - 1;
			if (t1 < 0)
			{
				t1 = 7;
			}

			Global.G_zugua((short)t1, ctmp);
			for (int i=0; i<3; i++)
			{
				Azg[i] = ctmp[i];
			}

			t1 = F_date[3];
			if (t1 % 2 == 1)
			{
				t1++;
				t1 %= 24;
			}

			t1 = t1 / 2 + 1;
			t2 += t1;
			t1 = (t2 % 8) - 1;
			if (t1 < 0)
			{
				t1 = 7;
			}
			Global.G_zugua((short)t1, ctmp);
			for (int i=0; i<4; i++)
			{
				Azg[i+3] = ctmp[i];
			}

			for (int i=0; i<7; i++)
			{
				Abg[i] = Azg[i];
			}

			t1 = t2 % 6;
			if (t1 == 0)
			{
				t1 = 6;
			}

			t1 = (7 - t1);
			t2 = Azg[t1-1] - 0x30;
			Azg[t1-1] = (char)(t2 + 0x32);
			Abg[t1-1] = (char)(0x33 - t2);
			return true;
		}
		return false;
	}

	/**
	 * Saves the screen into m_timeGua. Call it after a successful GuaTime or GuaZhongShen, so that
	 * F_gDate and the info text match the spinners.
	 */
	private void ChangeTimeGua()
	{
		int t1;
		String	stmp;

		// Clearing first leaves zero padding after shorter text, which onCreate trims away on the
		// next launch.
		for (int i=0; i<61; i++)
		{
			m_timeGua.chTime[i] = 0;

			if (i < 5)
			{
				m_timeGua.chTag[i] = 0;
			}
		}

		t1 = SpnY.getSelectedItemPosition() + 1900;
		m_timeGua.date[0] = (short)t1;
		m_timeGua.date[1] = (short)(SpnM.getSelectedItemPosition() + 1);
		m_timeGua.date[2] = (short)(SpnD.getSelectedItemPosition() + 1);
		m_timeGua.date[3] = (short)(SpnH.getSelectedItemPosition());
		m_timeGua.date[4] = (short)(SpnMinute.getSelectedItemPosition());
		m_timeGua.date[5] = (short)(SpnSecond.getSelectedItemPosition());
		m_timeGua.dateStyle = (byte)(SpnStyle.getSelectedItemPosition());
		m_timeGua.nlorgl = RdoNong.isChecked();
		m_timeGua.nlrun = ChkRun.isChecked();

		stmp = TxtInfo.getText().toString().trim();
		// String.getChars throws if the text is longer than chTime.
		stmp.getChars(0, stmp.length(), m_timeGua.chTime, 0);

		if (SpnAdd.getSelectedItemPosition() == 0)
		{
			m_timeGua.tagIndex = 0;
		}
		else
		{
			if (SpnAdd.getSelectedItemPosition() == 1)
			{
				m_timeGua.tagIndex = 1;
				stmp = EdtIn.getText().toString().trim();
				stmp.getChars(0, stmp.length(), m_timeGua.chTag, 0);
			}
			else
			{
				m_timeGua.tagIndex = 2;
				stmp = EdtIn.getText().toString().trim();
				stmp.getChars(0, stmp.length(), m_timeGua.chTag, 0);
			}
		}

		if (SpnZhongSel.getSelectedItemPosition() == 0)
		{
			m_timeGua.zongIndex = 0;
		}
		else
		{
			m_timeGua.zongIndex = 1;
		}

		// gDate takes the validated Gregorian date, which differs from date when the entry was
		// lunar.
		for (int i=0; i<6; i++)
		{
			m_timeGua.gDate[i] = F_gDate[i];
		}
	}
	
	@Override
	public void onClick(View v)
	{
		Intent iet;
		Bundle bud;
		// These are separate ifs, but only one can match the clicked view.
		if (v == BtoCancel)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v == BtoNow)
		{
			// java.util.Date gives years since 1900 and 0-based months, which equal spinner
			// positions; the day is 1-based, so it needs -1. Gregorian is selected so the values
			// are read as Gregorian.
			Date date = new Date();
			
			RdoGong.setChecked(true);
			ChkRun.setChecked(false);
			SpnY.setSelection(date.getYear());
			SpnM.setSelection(date.getMonth());
			SpnD.setSelection(date.getDate()-1);
			SpnH.setSelection(date.getHours());
			SpnMinute.setSelection(date.getMinutes());
			SpnSecond.setSelection(date.getSeconds());		
		}

		if (v == BtoDateTong)
		{
			// Restores the date and lunar flags passed in the extras, with seconds set to 0.
			if (!m_timeNl)
			{		// 公历
				RdoGong.setChecked(true);
			}
			else
			{			// 农历
				RdoNong.setChecked(true);
			}
			ChkRun.setChecked(m_timeNlRun);
			SpnY.setSelection(m_timeDate[0] - 1900);
			SpnM.setSelection(m_timeDate[1] - 1);
			SpnD.setSelection(m_timeDate[2] - 1);
			SpnH.setSelection(m_timeDate[3]);
			SpnMinute.setSelection(m_timeDate[4]);
			SpnSecond.setSelection(0);
		}

		if (v == BtoTime)
		{
			// A failed cast keeps the screen open. On success the results go back on the launching
			// intent under zg, bg and TTimeGua.
			if(GuaTime() == false)
				return;
			ChangeTimeGua();			
			iet = getIntent();
			bud = new Bundle();
			bud.putCharArray("zg", Azg);
			bud.putCharArray("bg", Abg);
			bud.putSerializable("TTimeGua", m_timeGua);
			iet.putExtras(bud);
			// Gua_Time_Time and Gua_Time_ZhongShen tell the caller which button produced zg and bg.
			setResult(InputDlg.Gua_Time_Time, iet);
			this.finish();
		}

		if (v == BtoZhongShen)		// 算得重审卦,则退出
		{		
			if(GuaZhongShen() == false)
				return;
			ChangeTimeGua();			
			iet = getIntent();
			bud = new Bundle();
			bud.putCharArray("zg", Azg);
			bud.putCharArray("bg", Abg);
			bud.putSerializable("TTimeGua", m_timeGua);
			iet.putExtras(bud);
			setResult(InputDlg.Gua_Time_ZhongShen, iet);
			this.finish();
		}
	}

	private void UiSetTextSize()
	{
		TextView	tGuaTime;
		TextView	tGuaStyle;
		TextView	tAdd;		

		// A stored size of 5, the default, keeps the layout's text sizes; any other value is
		// applied to the labels, inputs and buttons.
		SharedPreferences settings = getSharedPreferences("xa_liuyao", MODE_PRIVATE);	
		int	nSize = settings.getInt("uisize", 5);
		if (nSize == 5)
		{
			return;
		}

		tGuaTime = (TextView)findViewById(R.id.TextViewGuaTime2);
		tGuaStyle = (TextView)findViewById(R.id.TextViewTimeGuaStyle);
		tAdd = (TextView)findViewById(R.id.TextViewTag);

		tGuaTime.setTextSize(nSize);
		tGuaStyle.setTextSize(nSize);
		tAdd.setTextSize(nSize);
		EdtIn.setTextSize(nSize);
		RdoGong.setTextSize(nSize);
		RdoNong.setTextSize(nSize);
		ChkRun.setTextSize(nSize);
		TxtInfo.setTextSize(nSize);
		BtoTime.setTextSize(nSize);
		BtoZhongShen.setTextSize(nSize);
		BtoNow.setTextSize(nSize);
		BtoCancel.setTextSize(nSize);
	}
}
