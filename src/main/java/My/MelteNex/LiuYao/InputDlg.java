/*
 * Collects a divination request on one Android screen (person, question, date and time, place,
 * category and casting method) and returns it to the launching activity. The launching intent
 * supplies TGlInfo, TGuaInputInfo, TTimeGua and a class position; onCreate fills the widgets from
 * them. GetInputData copies the widgets back into m_guaLi. A cast is then made directly (random
 * numbers), by a child activity whose reply reaches onActivityResult, or is skipped by reusing the
 * lines already in m_guaLi. Each completed path returns the three objects plus "className" with
 * result code main.Gua_Input.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Random;

/**
 * Province choice drives the city spinner, and the city coordinates parsed from string resources
 * are kept in m_jing/m_wei until GetInputData reads them by city position.
 */
public class InputDlg extends Activity implements View.OnClickListener {
	
	/**
	 * These codes are passed to startActivityForResult, but onActivityResult matches them against
	 * resultCode, so each child activity must reply with the same number as its result code.
	 */
	public static final int Gua_GuaNumber = 1804;
	public static final int Gua_GuaHanZi = 1805;
	
	public static final int Gua_TongQian = 1800;
	public static final int Gua_Time_Time = 1801;
	public static final int Gua_Time_ZhongShen = 1802;
	public static final int Gua_GuaName = 1803;
	public static final int Gua_GuaOther = 1806;
	
	private Spinner SpnY;
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnH;
	private Spinner SpnMinute;
	
	private RadioButton RdoNong;
	private RadioButton RdoGong;
	
	private EditText EdtName;
	private EditText EdtShengNian;
	private EditText EdtEvent;
	
	private Spinner SpnSheng;
	private Spinner SpnShi;
	private Spinner SpnYong;
	private Spinner SpnGuaStyle;
	private Spinner SpniStyle;
	private Spinner SpnClassName;
	private CheckBox ChkRun;
	
	private Button BtoPai;
	private Button BtoPaiOld;
	private Button BtoCancel;
	private Button BtoNow;
	
	/**
	 * Owned by this activity after unpacking from the intent; GetInputData and the cast paths
	 * write into it before it is sent back.
	 */
	private TGlInfo m_guaLi;
	private TTimeGua m_timeGua;
	private TGuaInputInfo m_in;
	/**
	 * Counts province selection events; only the first event restores the saved city, later ones
	 * reset the city to position 0.
	 */
	private int m_selCount = 0;
	private int m_iClass = 0;

	/**
	 * Longitude and latitude in decimal degrees, indexed by city spinner position for the current
	 * province; 155 caps the cities one province resource can list.
	 */
	private float [] m_jing = new float [155];
	private float [] m_wei = new float [155];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String stmp;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);
		
		// getExtras().getInt below expects the caller to have put all four extras; a missing
		// object leaves a null that the setSelection calls dereference.
		m_guaLi = (TGlInfo)getIntent().getSerializableExtra("TGlInfo");
		m_in = (TGuaInputInfo)getIntent().getSerializableExtra("TGuaInputInfo");
		m_timeGua = (TTimeGua)getIntent().getSerializableExtra("TTimeGua");
		m_iClass = getIntent().getExtras().getInt("className");
		BtoPai = (Button)findViewById(R.id.BtoPai);
		BtoPai.setOnClickListener(this);
		BtoPaiOld = (Button)findViewById(R.id.BtoPaiOld);
		BtoPaiOld.setOnClickListener(this);
		BtoCancel = (Button)findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		BtoNow = (Button)findViewById(R.id.BtoNow);
		BtoNow.setOnClickListener(this);
		
		
		SpnY = (Spinner)findViewById(R.id.SpnY);
		SpnM = (Spinner)findViewById(R.id.SpnM);
		SpnD = (Spinner)findViewById(R.id.SpnD);
		SpnH = (Spinner)findViewById(R.id.SpnH);
		SpnMinute = (Spinner)findViewById(R.id.SpnMin);
		SpnGuaStyle = (Spinner)findViewById(R.id.SpnGuaStyle);
		SpnYong = (Spinner)findViewById(R.id.SpnYongShen);
		SpnClassName = (Spinner)findViewById(R.id.SpnClassName);
		SpnSheng = (Spinner)findViewById(R.id.SpnSheng);
		SpnShi = (Spinner)findViewById(R.id.SpnShi);
		SpniStyle =  (Spinner)findViewById(R.id.SpniStyle);

		RdoGong = (RadioButton)findViewById(R.id.RdoGongLi);
		RdoNong = (RadioButton)findViewById(R.id.RdoNongLi);
		ChkRun = (CheckBox)findViewById(R.id.ChkRun);
		
		EdtName = (EditText)findViewById(R.id.EdtName);
		EdtShengNian = (EditText)findViewById(R.id.EdtShengNian);
		EdtEvent = (EditText)findViewById(R.id.EdtEvent);
		
		ArrayAdapter<String> adapterY = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterY.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterM = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterM.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterD = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterD.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterH = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);		
		adapterH.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterMinute = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);		
		adapterMinute.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterSheng = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);		
		adapterSheng.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterYong = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);		
		adapterYong.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		ArrayAdapter<String> adapterGua = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);		
		adapterGua.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		
		int i;
		// One pass fills every list up to its own bound: years 1900..2050 (151 entries), 5 yong
		// labels, 7 casting styles, 12 months, 31 days, 24 hours, 60 minutes and 35 provinces.
		for(i = 1; i <= 151; i++) {
			stmp = String.valueOf(i + 1899);
			adapterY.add(stmp);

			if (i <= 5) adapterYong.add(Global.LLq[i-1]);
			if (i <= 7) adapterGua.add(Global.Slei[i-1]);

			if(i <= 12) {
				stmp = String.format("%02d月", i);
				adapterM.add(stmp);
			}
			if(i <= 31) {
				stmp = String.format("%02d日", i);
				adapterD.add(stmp);
			}
			// Hour entries are "00时".."23时" followed by a Dizhi name; position equals the clock
			// hour, which onClick's now button relies on.
			if(i <= 24) {
				stmp = String.format("%02d时", i - 1);
				int t1 = i - 1;
				// 列出时辰，从子时开始
				if (t1 % 2 == 1) t1 = (t1 + 1) % 24;
				// Odd hours are rounded up to the next even hour first, so the pair (23, 0) maps
				// to Dizhi[1], (1, 2) to Dizhi[2], and so on; for 23: (23+1)%24 = 0, then 0/2+1 =
				// 1.
				t1 = (t1 / 2 + 1) % 12;
				stmp += Global.Dizhi[t1];
				adapterH.add(stmp);
			}
			if (i <= 60) {
				stmp = String.format("%02d分", i - 1);
				adapterMinute.add(stmp);
			}
			if(i <= 35) {
				stmp = Global.DiName[i - 1];
				adapterSheng.add(stmp);
			}
		}
		SpnY.setAdapter(adapterY);
		SpnM.setAdapter(adapterM);
		SpnD.setAdapter(adapterD);
		SpnH.setAdapter(adapterH);
		SpnMinute.setAdapter(adapterMinute);
		SpnSheng.setAdapter(adapterSheng);
		SpnYong.setAdapter(adapterYong);
		SpnGuaStyle.setAdapter(adapterGua);
		
		ArrayAdapter<String> adClass = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adClass.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		adClass.add("财运");
		adClass.add("疾病");
		adClass.add("天气");
		adClass.add("婚姻");
		adClass.add("出行");
		adClass.add("行人");
		adClass.add("股票");
		adClass.add("彩票");
		adClass.add("开业");
		adClass.add("终身卦");
		adClass.add("住宅");
		adClass.add("生意");
		adClass.add("考学");
		adClass.add("求职");
		adClass.add("事业");
		adClass.add("临时保存");
		SpnClassName.setAdapter(adClass);
				
		ArrayAdapter<String> adStyle = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adStyle.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		adStyle.add("六爻盘 ");
		adStyle.add("梅花盘");
		SpniStyle.setAdapter(adStyle);

		// Positions are the inverse of GetInputData: year 1984 gives position 84, month 3 gives 2,
		// and hour/minute are used as positions directly.
		SpnY.setSelection(m_guaLi.date[0] - 1900);
		SpnM.setSelection(m_guaLi.date[1] - 1);
		SpnD.setSelection(m_guaLi.date[2] - 1);
		SpnH.setSelection(m_guaLi.date[3]);
		SpnMinute.setSelection(m_guaLi.date[4]);
		if(m_guaLi.nlorgl) RdoNong.setChecked(true);
		else RdoGong.setChecked(true);
		ChkRun.setChecked(m_guaLi.nlrun);
        EdtName.setText(String.valueOf(m_guaLi.name).trim());
        SpnSheng.setSelection(m_guaLi.sheng);
        EdtShengNian.setText(String.format("%d", m_guaLi.shengNian));
        SpnYong.setSelection(m_guaLi.yong);
        EdtEvent.setText(String.valueOf(m_guaLi.lei).trim());
        SpnClassName.setSelection(m_iClass);
        SpnGuaStyle.setSelection(m_guaLi.guaIndex);
        SpniStyle.setSelection(m_guaLi.iStyle);
                
        UiSetTextSize();
		
		// The listener is attached after the spinner already has a selection; Android still fires
		// onItemSelected once on first layout, which is the call that restores m_guaLi.shi.
		SpnSheng.setOnItemSelectedListener(
		new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				m_selCount++;
				ShengToShi(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
	}
	
	/**
	 * Rebuilds the city spinner for the province at SpnSheng's current position (the sel argument
	 * is not read) and refills m_jing/m_wei so their indices match the new adapter.
	 */
	public void ShengToShi(int sel)
	{
		int tol = -1;
		int i = 0, t1;
		
		t1 = SpnSheng.getSelectedItemPosition();
		ArrayAdapter<String> adapterShi = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterShi.setDropDownViewResource(android.R.layout.
				simple_spinner_dropdown_item);
		
		switch(t1)
		{
		// Position 0 has no resource: it gets one entry DiName[0] and the fallback 120 E, 30 N,
		// and returns before the m_selCount restore logic.
		case 0:
			adapterShi.add(Global.DiName[0]);
			SpnShi.setAdapter(adapterShi);
			SpnShi.setSelection(0);
			m_jing[i] = 120.0f;
			m_wei[i] = 30.0f;
			return;
		
		// Positions 1..34 each select their own resource string; the province adapter holds only
		// 35 entries, so every position reaches a case.
		case 1:
			i = R.string.id1;
			break;
		case 2:
			i = R.string.id2;
			break;
		case 3:
			i = R.string.id3;
			break;
		case 4:
			i = R.string.id4;
			break;
		case 5:
			i = R.string.id5;
			break;
		case 6:
			i = R.string.id6;
			break;
		case 7:
			i = R.string.id7;
			break;
		case 8:
			i = R.string.id8;
			break;
		case 9:
			i = R.string.id9;
			break;
		case 10:
			i = R.string.id10;
			break;
		case 11:
			i = R.string.id11;
			break;
		case 12:
			i = R.string.id12;
			break;
		case 13:
			i = R.string.id13;
			break;
		case 14:
			i = R.string.id14;
			break;
		case 15:
			i = R.string.id15;
			break;
		case 16:
			i = R.string.id16;
			break;
		case 17:
			i = R.string.id17;
			break;
		case 18:
			i = R.string.id18;
			break;
		case 19:
			i = R.string.id19;
			break;
		case 20:
			i = R.string.id20;
			break;
		case 21:
			i = R.string.id21;
			break;
		case 22:
			i = R.string.id22;
			break;
		case 23:
			i = R.string.id23;
			break;
		case 24:
			i = R.string.id24;
			break;
		case 25:
			i = R.string.id25;
			break;
		case 26:
			i = R.string.id26;
			break;
		case 27:
			i = R.string.id27;
			break;
		case 28:
			i = R.string.id28;
			break;
		case 29:
			i = R.string.id29;
			break;
		case 30:
			i = R.string.id30;
			break;
		case 31:
			i = R.string.id31;
			break;
		case 32:
			i = R.string.id32;
			break;
		case 33:
			i = R.string.id33;
			break;
		case 34:
			i = R.string.id34;
			break;
		default:break;
		}
		// The resource is a list of segments each ended by '-', shaped "name=deg:min*deg:min"
		// (longitude then latitude); text after the last '-' is never parsed.
		String areaRes;
		areaRes = getResources().getString(i);
		int segStart = 0;
		for(i = 0; i < areaRes.length(); i++) {
			if(areaRes.charAt(i) == '-') {
				String stmp = areaRes.substring(segStart, i);
				segStart = i+1;
				// A segment with no '=' or with '=' as its first char is skipped without adding a
				// city, so tol stays aligned with adapter positions.
				t1 = stmp.indexOf("=");
				if (t1 <= 0) continue; // 这里没有城市名分解
				// tol starts at -1 and is bumped per added city, so the first city lands at index
				// 0 of both coordinate arrays.
				adapterShi.add(stmp.substring(0, t1));
				tol++;
				stmp = stmp.substring(t1 + 1);
				t1 = stmp.indexOf(":");
				int t3 = stmp.indexOf("*");
				String buf = stmp.substring(0, t1);
				// Degrees plus minutes/60: "116:28*39:54" yields 116 + 28/60 ≈ 116.467 longitude
				// and 39 + 54/60 = 39.9 latitude; a non-numeric part makes parseInt throw
				// NumberFormatException.
				m_jing[tol] = Integer.parseInt(buf);
				t1 += 1;
				buf = stmp.substring(t1, t3);
				m_jing[tol] += Integer.parseInt(buf) / 60.0;
				stmp = stmp.substring(t3+1);
				t1 = stmp.indexOf(":");
				t3 = stmp.length();
				buf = stmp.substring(0, t1);
				m_wei[tol] = Integer.parseInt(buf);
				t1 += 1;
				buf = stmp.substring(t1, t3);
				m_wei[tol] += Integer.parseInt(buf) / 60.0;
			}
		}
		SpnShi.setAdapter(adapterShi);
		// 第一次选择省份时恢复保存的城市，之后改选省份时选第一个城市
		if(m_selCount > 1) SpnShi.setSelection(0);
		else SpnShi.setSelection(m_guaLi.shi);
	}
	
	/**
	 * The button tests are independent ifs; Cancel calls finish() but the method keeps running,
	 * which is harmless only because v matches one button.
	 */
	@Override
	public void onClick(View v) {
		if(v == BtoCancel) {
			// RESULT_CANCELED tells the caller nothing was cast. Every successful path returns Gua_Input with
			// the four extras.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		if(v == BtoNow) {
			Date date = new Date();
			
			RdoGong.setChecked(true);
			ChkRun.setChecked(false);
			// Date.getYear() is years since 1900 and getMonth() is 0-based, so both equal spinner
			// positions directly; only the widgets change, m_guaLi is updated later by
			// GetInputData.
			SpnY.setSelection(date.getYear());
			SpnM.setSelection(date.getMonth());
			SpnD.setSelection(date.getDate() - 1);
			SpnH.setSelection(date.getHours());
			SpnMinute.setSelection(date.getMinutes());
		}
		// Returns the request without casting: zg/bg stay as they arrived in m_guaLi, only the
		// form fields are refreshed.
		if(v == BtoPaiOld) {
			if(GetInputData()) {
				Intent iet = getIntent();
				Bundle bud = new Bundle();
				
				bud.putSerializable("TGlInfo", m_guaLi);
				bud.putSerializable("TGuaInputInfo", m_in);
				bud.putSerializable("TTimeGua", m_timeGua);
				bud.putInt("className", m_iClass);
				iet.putExtras(bud);
				setResult(main.Gua_Input, iet);
				finish();
			}
		}
		if(v == BtoPai) {
			if(GetInputData()) {
				Intent iet;
				Bundle bud;
				
				// The switch position matches the seven labels from Global.Slei added in onCreate;
				// positions 0..5 open a child activity and wait, 6 finishes here.
				switch(SpnGuaStyle.getSelectedItemPosition()) {
				case 0:
					iet = new Intent(this, TongQianDlg.class);
					startActivityForResult(iet, Gua_TongQian);
					break;
				case 1:	// hua Time Gua
					iet = new Intent(this, TimeGuaDlg.class);
					bud = new Bundle();
					bud.putSerializable("TTimeGua", m_timeGua);
					bud.putBoolean("time_nl", m_guaLi.nlorgl);
					bud.putBoolean("time_nlrun", m_guaLi.nlrun);
					bud.putShortArray("time_date", m_guaLi.date);
					iet.putExtras(bud);
					startActivityForResult(iet, Gua_Time_Time);
					break;
				case 2:
					iet = new Intent(this, GuaNameDlg.class);
					startActivityForResult(iet, Gua_GuaName);
					break;
				case 3: // hua Number Gua
					iet = new Intent(this, InputStrGuaDlg.class);
					iet.putExtra("guaSel", 0);
					startActivityForResult(iet, Gua_GuaNumber);
					break;
				case 4: // hua HanZi Gua
					iet = new Intent(this, InputStrGuaDlg.class);
					iet.putExtra("guaSel", 1);
					startActivityForResult(iet, Gua_GuaHanZi);
					break;
				case 5:	// hua Others Gua
					iet = new Intent(this, OtherGuaDlg.class);
					startActivityForResult(iet, Gua_GuaOther);
					break;
				case 6: // 随机成卦
					// The random path builds a throwaway TGuaInputInfo, so m_in goes back
					// unchanged.
					TGuaInputInfo in = new TGuaInputInfo();
					Random ran = new Random();
					int i;
					
					Toast.makeText(this, "已经随机起得一卦！", Toast.LENGTH_SHORT).show();
					// nextInt(10000000) + 100 gives a decimal string between 100 and 10000099,
					// which Qg_Num turns into lines held in main.m_liuYao.F_guali.
					String randomNum = String.format("%d", ran.nextInt(10000000) + 100);
					main.m_liuYao.Qg_Num(randomNum, in);
					// Seven chars of each hexagram are copied element by element into m_guaLi's
					// existing arrays rather than sharing F_guali's arrays.
					for(i = 0; i < 7; i++)
					{
						m_guaLi.zg[i] = main.m_liuYao.F_guali.zg[i];
						m_guaLi.bg[i] = main.m_liuYao.F_guali.bg[i];
					}
					
					iet = getIntent();
					bud = new Bundle();
					
					bud.putSerializable("TGlInfo", m_guaLi);
					bud.putSerializable("TGuaInputInfo", m_in);
					bud.putSerializable("TTimeGua", m_timeGua);
					bud.putInt("className", m_iClass);
					iet.putExtras(bud);
					setResult(main.Gua_Input, iet);
					finish();
					break;
				default:break;
				}
			}
		}
	}

	/**
	 * Returns false after a toast if name, question or birth year is empty; otherwise writes every
	 * form field into m_guaLi and returns true.
	 */
	private boolean GetInputData()
	{
		int i;
		
		// Clears the fixed char buffers first so a shorter new string leaves no tail of the
		// previous one; the sizes are 21 for diname and lei, 6 for name, 7 for className and 5 for
		// strshi.
		for(i = 0; i < 21; i++) {
			m_guaLi.diname[i] = 0;
			m_guaLi.lei[i] = 0;
			if(i < 6) m_guaLi.name[i] = 0;
			if(i < 7) m_guaLi.className[i] = 0;
			if(i < 5) m_guaLi.strshi[i] = 0;
		}
		String stmp = EdtName.getText().toString().trim();
        if(stmp.length() == 0) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // getChars throws IndexOutOfBoundsException when the trimmed text is longer than the
        // target buffer, e.g. a name of 7 chars against the 6-char name array.
        stmp.getChars(0, stmp.length(), m_guaLi.name, 0);
        stmp = EdtEvent.getText().toString().trim();
        if(stmp.length() == 0) {
            Toast.makeText(this, "占问事宜不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        stmp.getChars(0, stmp.length(), m_guaLi.lei, 0);
        stmp = EdtShengNian.getText().toString().trim();
        if(stmp.length() == 0) {
            Toast.makeText(this, "生年不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // Non-numeric text throws NumberFormatException; the short cast keeps only the low 16 bits
        // of larger numbers.
        m_guaLi.shengNian = (short)Integer.parseInt(stmp);
        m_guaLi.date[0] = (short)(SpnY.getSelectedItemPosition() + 1900);
		m_guaLi.date[1] = (short)(SpnM.getSelectedItemPosition() + 1);
		m_guaLi.date[2] = (short)(SpnD.getSelectedItemPosition() + 1);
		m_guaLi.date[3] = (short)SpnH.getSelectedItemPosition();
		m_guaLi.date[4] = (short)SpnMinute.getSelectedItemPosition();
		m_guaLi.yong = (byte)SpnYong.getSelectedItemPosition();
        m_guaLi.nlorgl = RdoNong.isChecked();
        m_guaLi.nlrun = ChkRun.isChecked();
        m_guaLi.sheng = (short)SpnSheng.getSelectedItemPosition();
        m_guaLi.shi = (short)SpnShi.getSelectedItemPosition();
        // The city position indexes the coordinates ShengToShi parsed for the current province.
        i = m_guaLi.shi;
        if(m_guaLi.sheng == 0) {
        	// 未选择省份时，默认为东经120度，北纬30度
        	m_guaLi.jingdu = 120.0f;
        	m_guaLi.weidu = 30.0f;
        }
        else {
        	m_guaLi.jingdu = m_jing[i];
        	m_guaLi.weidu = m_wei[i];
        }
        // Place name is stored as "province-city", e.g. position 0 gives DiName[0] + "-" +
        // DiName[0].
        String stmp1 = (String)SpnSheng.getItemAtPosition(SpnSheng.
        		getSelectedItemPosition());
        stmp1 += "-";
        stmp1 += (String)SpnShi.getItemAtPosition(SpnShi.
        		getSelectedItemPosition());
        stmp1 = stmp1.trim();
        stmp1.getChars(0, stmp1.length(), m_guaLi.diname, 0);
        // Saved so the class position travels back in the "className" extra.
        m_iClass = SpnClassName.getSelectedItemPosition();
        
        String stmp2 = (String)SpnClassName.getItemAtPosition(SpnClassName.
        		getSelectedItemPosition());
        
        stmp2.getChars(0, stmp2.length(), m_guaLi.className, 0);
        m_guaLi.guaIndex = (byte)SpnGuaStyle.getSelectedItemPosition();
        m_guaLi.iStyle = (byte)SpniStyle.getSelectedItemPosition();
        String stmp3 = (String)SpnGuaStyle.getItemAtPosition(SpnGuaStyle.
        		getSelectedItemPosition());
        stmp3.getChars(0, stmp3.length(), m_guaLi.strshi, 0);
        
        return true;
	}

	/**
	 * Dispatches on resultCode; a child that returns RESULT_CANCELED or any unlisted code falls to
	 * default and leaves this form open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent iet;
		Bundle bud;
		String strIn;
		int i;
		
		// zg/bg are replaced with the arrays from the reply intent, not copied into the old ones.
		switch(resultCode) {
		case Gua_GuaOther:
			m_guaLi.zg = data.getCharArrayExtra("zg");
			m_guaLi.bg = data.getCharArrayExtra("bg");
			
			iet = getIntent();
			bud = new Bundle();
			
			bud.putSerializable("TGlInfo", m_guaLi);
			bud.putSerializable("TGuaInputInfo", m_in);
			bud.putSerializable("TTimeGua", m_timeGua);
			bud.putInt("className", m_iClass);
			iet.putExtras(bud);
			setResult(main.Gua_Input, iet);
			finish();
			break;
			
		case Gua_TongQian:
			m_guaLi.zg = data.getCharArrayExtra("zg");
			m_guaLi.bg = data.getCharArrayExtra("bg");
			
			iet = getIntent();
			bud = new Bundle();
			
			bud.putSerializable("TGlInfo", m_guaLi);
			bud.putSerializable("TGuaInputInfo", m_in);
			bud.putSerializable("TTimeGua", m_timeGua);
			bud.putInt("className", m_iClass);
			iet.putExtras(bud);
			
			setResult(main.Gua_Input, iet);
			finish();
			break;
		case Gua_GuaName:
			m_guaLi.zg = data.getCharArrayExtra("zg");
			m_guaLi.bg = data.getCharArrayExtra("bg");
			
			iet = getIntent();
			bud = new Bundle();
			
			bud.putSerializable("TGlInfo", m_guaLi);
			bud.putSerializable("TGuaInputInfo", m_in);
			bud.putSerializable("TTimeGua", m_timeGua);
			bud.putInt("className", m_iClass);
			iet.putExtras(bud);
			
			setResult(main.Gua_Input, iet);
			finish();
			break;
		// Both time replies share the line copy; only the bookkeeping after it differs by result
		// code.
		case Gua_Time_ZhongShen:
		case Gua_Time_Time:
			m_guaLi.zg = data.getCharArrayExtra("zg");
			m_guaLi.bg = data.getCharArrayExtra("bg");
			
			m_timeGua = (TTimeGua)data.getSerializableExtra("TTimeGua");
			// Takes the five date fields from gDate and forces Gregorian, non-leap, overriding
			// what the form held.
			if(resultCode == Gua_Time_ZhongShen) {
				for(i = 0; i < 5; i++)
					m_guaLi.date[i] = m_timeGua.gDate[i];
				m_guaLi.nlorgl = false;
				m_guaLi.nlrun = false;
			}
			else {
				// Copies the time text (all 61 chars) into m_in so it travels back with the
				// request.
				m_in.dateStyle = m_timeGua.dateStyle;
				for(i = 0; i < 61;i++)
					m_in.chIn[i] = m_timeGua.chTime[i];
			}
			iet = getIntent();
			bud = new Bundle();
			
			bud.putSerializable("TGlInfo", m_guaLi);
			bud.putSerializable("TGuaInputInfo", m_in);
			bud.putSerializable("TTimeGua", m_timeGua);
			bud.putInt("className", m_iClass);
			iet.putExtras(bud);
			
			setResult(main.Gua_Input, iet);
			finish();
			break;
		// A rejected string leaves this activity open and returns nothing; the toast from
		// Get_GuaNumber explains why.
		case Gua_GuaNumber:
			strIn = data.getStringExtra("strIn");
			if(Get_GuaNumber(strIn) == true)
			{
				iet = getIntent();
				bud = new Bundle();
				
				bud.putSerializable("TGlInfo", m_guaLi);
				bud.putSerializable("TGuaInputInfo", m_in);
				bud.putSerializable("TTimeGua", m_timeGua);
				bud.putInt("className", m_iClass);
				iet.putExtras(bud);
				
				setResult(main.Gua_Input, iet);
				finish();
			}
			break;
		case Gua_GuaHanZi:
			strIn = data.getStringExtra("strIn");
			if(Get_GuaHanZi(strIn) == true)
			{
				iet = getIntent();
				bud = new Bundle();
				
				bud.putSerializable("TGlInfo", m_guaLi);
				bud.putSerializable("TGuaInputInfo", m_in);
				bud.putSerializable("TTimeGua", m_timeGua);
				bud.putInt("className", m_iClass);
				iet.putExtras(bud);
				
				setResult(main.Gua_Input, iet);
				finish();
			}
			break;
		default:break;
		}
	}
	
	/**
	 * Accepts 2..40 ASCII digits, stores them in m_in.chIn, casts with Qg_Num and copies the
	 * resulting 7-char zg/bg into m_guaLi.
	 */
	private boolean Get_GuaNumber(String input)
	{
		int i, L;
		
		L = input.length();
		// The digit check runs only for length above 1, so a single char reaches the length test
		// and gets the count message instead.
		if(L > 1) {
			for(i = 0; i < L;i++) {
				if((input.charAt(i) < '0') ||
				   (input.charAt(i) > '9')) {
					   Toast.makeText(this, "应该输入数字！",
							   Toast.LENGTH_LONG).show();
					   return false;
				}
			}
		}
		// Length 0 passes this test and falls to the else below, returning false with no toast.
		if((L == 1) || (L > 40)) {
			Toast.makeText(this, "数字个数为 2至 40个！", Toast.LENGTH_LONG).show();
			return false;
		}
		// The 40-char cap keeps the copy inside the 61-char chIn buffer.
		if(L != 0) {
			for(i = 0; i < 61; i++)
				m_in.chIn[i] = 0;
			input.getChars(0, input.length(), m_in.chIn, 0);
			main.m_liuYao.Qg_Num(input, m_in);
			for(i = 0; i < 7; i++)
			{
				m_guaLi.zg[i] = main.m_liuYao.F_guali.zg[i];
				m_guaLi.bg[i] = main.m_liuYao.F_guali.bg[i];
			}
			return true;
		}
		else return false;
	}
	
	/**
	 * Builds a hexagram from stroke counts: first half of the characters gives the upper number,
	 * the rest the lower, their sum the moving line.
	 */
	private boolean Get_GuaHanZi(String strhz)
	{
		int i, L, t1, t2, t3;
		
		if(strhz.length() != 0) {
			t1 = t2 = 0;
			for(i = 0; i < strhz.length(); i++)
			{
				// SearchWord returns 0 for an unknown character, which aborts the whole cast.
				t3 = HanZiKu.SearchWord(strhz.substring(i, i+1));
				if(t3 == 0) {
					Toast.makeText(this, "找不到“" + strhz.substring(i, i+1) +
							"”这个汉字的笔划数", Toast.LENGTH_LONG).show();
					return false;
				}
				// For a 3-character input length/2 is 1, so char 0 counts as upper and chars 1 and
				// 2 as lower; a single character goes entirely to t2.
				if(i < (strhz.length()/2)) t1 += t3;
				else t2 += t3;
			}
			for(i = 0; i < 61; i++)
				m_in.chIn[i] = 0;
			strhz.getChars(0, strhz.length(), m_in.chIn, 0);
			m_in.up = (short)t1;
			m_in.down = (short)t2;
			m_in.total = (short) (t1 + t2);
			char [] ctmp = new char [4];
			// Remainder 1..7 maps to 0..6 and remainder 0 maps to 7: 9 strokes give 0, 16 strokes
			// give 7.
			L = (t1 % 8) - 1;
			if(L < 0) L = 7;
			// Upper index fills zg[0..2]; the lower call below fills zg[3..6] with all four chars
			// of ctmp.
			Global.G_zugua((short)L, ctmp);
			for(i = 0; i < 3; i++)
				m_guaLi.zg[i] = ctmp[i];
			// -------------------------------
			L = (t2 % 8) - 1;
			// Same mapping as above, applied to the lower stroke total t2.
			if(L < 0) L = 7;
			Global.G_zugua((short)L, ctmp);
			for(i = 0; i < 4; i++)
				m_guaLi.zg[i + 3] = ctmp[i];
			// -------------------------------
			for(i = 0; i < 7; i++)
				m_guaLi.bg[i] = m_guaLi.zg[i];
			// -------------------------------
			t1 = (t2 + t1) % 6;
			// t1 now holds total % 6 with 0 read as 6, and 7 - t1 turns it into a 1..6 line
			// number: total 20 gives 2 then 5, so zg[4] moves; total 12 gives 6 then 1, so zg[0]
			// moves.
			if(t1 == 0) t1 = 6;
			t1 = 7 - t1;
			// The moving char becomes digit + 2 in zg and 3 - digit in bg, so digit 1 gives '3'
			// and '2', and digit 0 gives '2' and '3'; zg and bg differ only at this line.
			t2 = m_guaLi.zg[t1 - 1] - '0';
			m_guaLi.zg[t1 - 1] = (char) (t2 + 2 + '0');
			m_guaLi.bg[t1 - 1] = (char) (3 - t2 + '0');
			return true;
		}
		return false;
	}

	/**
	 * Applies the "uisize" preference to labels, edits, radio buttons, the check box and buttons;
	 * spinner text keeps its layout size.
	 */
	private void UiSetTextSize()
	{
		int size = getSharedPreferences("xa_liuyao", MODE_PRIVATE).getInt("uisize", 5);
		// 5 is both the default and the "leave layout sizes" value; any other number is passed to
		// setTextSize, which reads it as sp.
		if(size == 5) return;
		TextView tName = (TextView)findViewById(R.id.TextViewName);
		TextView tShengNian = (TextView)findViewById(R.id.TextViewShengNian);
		TextView tYongShen = (TextView)findViewById(R.id.TextViewYongShen);
		TextView tEvent = (TextView)findViewById(R.id.TextViewEvent);
		TextView tGuaTime = (TextView)findViewById(R.id.TextViewGuaTime);
		TextView tAddress = (TextView)findViewById(R.id.TextViewAddress);
		TextView tClass = (TextView)findViewById(R.id.TextViewClass);
		
		tName.setTextSize(size);
		tShengNian.setTextSize(size);
		tYongShen.setTextSize(size);
		tEvent.setTextSize(size);
		tGuaTime.setTextSize(size);
		tAddress.setTextSize(size);
		tClass.setTextSize(size);
		
		EdtName.setTextSize(size);
		EdtShengNian.setTextSize(size);
		EdtEvent.setTextSize(size);
		
		RdoGong.setTextSize(size);
		RdoNong.setTextSize(size);
		ChkRun.setTextSize(size);
		
		BtoPai.setTextSize(size);
		BtoPaiOld.setTextSize(size);
		BtoCancel.setTextSize(size);
		BtoNow.setTextSize(size);
	}
}
