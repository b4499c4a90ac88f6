/*
 * Converts a byte count into a value with a localized unit string (KB, MB or GB) by repeated
 * division by a threshold, capped at an expected unit, and formats it with a fixed number of
 * decimals. Each constructor loads the unit strings from the app context and formats once. The
 * rounded value, chosen unit and formatted text are then kept in fields for the getters, and each
 * later FormatBytes call overwrites them.
 */
package com.telrodor.simplitecapp.Helpers;

import android.content.Context;

import com.galtalor.GUI.TelrodorApp;
import com.telrodor.simplitecapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class ByteHelper
{
	Context	_appContext			= null;
	String	_mbString			= "";
	String	_gbString			= "";
	String	_kbString			= "";
	
	private float	_byteValue			= 0;
	private String	_unit				= "";
	private String	_formattedByteValue	= "";

	private String	_expectedUnit		= "";
	private int		_decimalValues		= 3;
	private int		_threshold			= 1024;
	
	public ByteHelper(float Bytes)
	{
		InitContext();
		FormatBytes(Bytes, _expectedUnit, _decimalValues, _threshold);
	}
	public ByteHelper(float Bytes, int DecimalValues)
	{
		InitContext();
		FormatBytes(Bytes, _expectedUnit, DecimalValues, _threshold);
	}
	/**
	 * Threshold is used for this conversion only; later FormatBytes calls fall back to the stored
	 * _threshold.
	 */
	public ByteHelper(float Bytes, int DecimalValues, int Threshold)
	{
		InitContext();
		FormatBytes(Bytes, _expectedUnit, DecimalValues, Threshold);
	}
	public ByteHelper(float Bytes, String ExpectedUnit)
	{
		InitContext();
		FormatBytes(Bytes, ExpectedUnit, _decimalValues, _threshold);
	}
	public ByteHelper(float Bytes, String ExpectedUnit, int DecimalValues)
	{
		InitContext();
		FormatBytes(Bytes, ExpectedUnit, DecimalValues, _threshold);
	}
	public ByteHelper(float Bytes, String ExpectedUnit, int DecimalValues, int Treshold)
	{
		InitContext();
		_threshold = Treshold;
		FormatBytes(Bytes, ExpectedUnit, DecimalValues, _threshold);
	}
	
	public void InitContext()
	{
		// Without a context, the unit strings and defaults keep their initial values. Otherwise
		// the cap defaults to the GB string and the unit to KB.
		_appContext = TelrodorApp.GetContext();
		if (_appContext != null)
		{
			_mbString = _appContext.getResources().getString(R.string.textView_android_cleaner_unit2);
			_gbString = _appContext.getResources().getString(R.string.textView_android_cleaner_unit3);
			_kbString = _appContext.getResources().getString(R.string.textView_android_cleaner_unit1);
			
			_unit = _kbString;
			_expectedUnit = _gbString;
		}
	}
	
	public float GetBytes()
	{
		return _byteValue;
	}
	public String GetFormattedBytes()
	{
		return _formattedByteValue;
	}
	public String GetUnit()
	{
		return _unit;
	}
	
	public String FormatBytes(float Bytes)
	{
		return FormatBytes(Bytes, _expectedUnit, _decimalValues);
	}
	public String FormatBytes(float Bytes, String ExpectedUnit)
	{
		return FormatBytes(Bytes, ExpectedUnit, _decimalValues);
	}
	public String FormatBytes(float Bytes, int DecimalValues)
	{
		return FormatBytes(Bytes, _expectedUnit, DecimalValues);
	}
	public String FormatBytes(float Bytes, String ExpectedUnit, int DecimalValues)
	{
		return FormatBytes(Bytes, ExpectedUnit, DecimalValues, _threshold);
	}
	/**
	 * ExpectedUnit is matched against the loaded unit strings, so it must equal one of them to
	 * allow conversion beyond KB. A negative DecimalValues keeps the previous setting.
	 */
	private String FormatBytes(float Bytes, String ExpectedUnit, int DecimalValues, int Treshold)
	{
		// make intern
		_byteValue = Bytes;
		_expectedUnit = ExpectedUnit;
		_unit = ExpectedUnit;
		if (DecimalValues >= 0)
		{
			_decimalValues = DecimalValues;
		}
		
		// divide the bytes by the threshold, at most up to the expected unit
		if (Bytes >= Treshold)
		{
			Bytes = Bytes / Treshold;
			if (Bytes >= Treshold && (_unit.equals(_mbString) || _unit.equals(_gbString)))
			{
				Bytes = Bytes / Treshold;
				if (Bytes >= Treshold && _unit.equals(_gbString))
				{
					Bytes = Bytes / Treshold;
				}
				else
				{
					_unit = _mbString;
				}
			}
			else
			{
				_unit = _kbString;
			}
		}
		else
		{
			// Values below the threshold are still shown in KB, e.g. 500 bytes become 0.488 KB.
			Bytes = Bytes / Treshold;
			_unit = _kbString;
		}
		_byteValue = Bytes;
		
		if (_byteValue > 0)
		{
			// Rounds half up to the decimal count through BigDecimal before formatting, e.g.
			// 2.8610229 becomes 2.861.
			_byteValue = RoundFloat(_byteValue, _decimalValues);
		}
		
		// String.format uses the default locale, so the decimal separator follows the device
		// language.
		String outputFormat = "%." + _decimalValues + "f %s";
		_formattedByteValue = String.format(outputFormat, _byteValue, _unit);
		
		return _formattedByteValue;
	}
	
	private float RoundFloat(float ByteValue, int DecimalValues)
	{
		BigDecimal bigDecimal = new BigDecimal(Float.toString(ByteValue));
		bigDecimal = bigDecimal.setScale(DecimalValues, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.floatValue();
	}
	
	private float RoundFloat2(float ByteValue, int DecimalValues)
	{
		String decimalHelper = "#";
		if (DecimalValues > 0)
		{
			decimalHelper += ".";
			for (int i = 0; i < DecimalValues; i++)
			{
				decimalHelper += "#";
			}
		}
		
		// setDecimalSeparator to . to always have CultureInvariant behaviour.
		DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
		decimalFormatSymbols.setDecimalSeparator('.');
		DecimalFormat format = new DecimalFormat(decimalHelper, decimalFormatSymbols);
		return Float.valueOf(format.format(ByteValue));
	}
}
