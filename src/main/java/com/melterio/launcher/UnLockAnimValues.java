/*
 * Parses an unlock animation XML file with SAX into static per-cell tables: durations, start
 * delays, easings, and z and cover-alpha waypoints. Once parsing ends, it rescales the times and
 * computes the overall length. load() picks the file, load(InputStream) runs the parser with this
 * object as content handler and entity resolver, startElement fills the tables as elements arrive,
 * and endDocument finishes them. The tables are static, so each parse overwrites what an earlier
 * one left. Element order matters: cellcount comes before any cell, and each cell comes before its
 * anim elements.
 */
package com.melterio.launcher;

import android.os.Environment;

import com.melterio.easing.CubicEase;
import com.melterio.easing.Easing;
import com.melterio.easing.LinearEase;
import com.melterio.easing.QuadEase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UnLockAnimValues extends DefaultHandler {
	public static final String FIEL_NAME = "unlock_anim.xml";

	/**
	 * Indexed [cell][anim]. A cell element allocates each row, and every table stays null until a
	 * cellcount element is parsed.
	 */
	public static int[][] _DURATION = null;
	public static int[][] _DELAY = null;
	public static Easing[][] _INTERPOLATOR;
	/**
	 * Waypoint rows hold animcount + 1 entries: index 0 is the cell's starting value, and anim k
	 * writes index k + 1.
	 */
	public static float[][] _Z_WAYPOINT;
	public static float[][] _COVER_ALPHA;
	/**
	 * End time of the longest cell. It is only ever raised, never reset, so it keeps the largest
	 * value across loads.
	 */
	public static int TOTAL_DURATION = 0;

	/**
	 * Set by the timescale and startdelay elements; the defaults 1 and 0 leave the times
	 * unchanged.
	 */
	private float timeScale=1;
	private int startDelay=0;
	
	/**
	 * Shared easing instances, handed to every anim that names the matching curve.
	 */
	private static final QuadEase quadOutInterpolator = new QuadEase(
			(byte) 1);
	private static final QuadEase quadInOutInterpolator = new QuadEase(
			(byte) 2);
	private static final CubicEase cubicOutInterpolator = new CubicEase(
			(byte) 1);
	private static final CubicEase cubicInOutInterpolator = new CubicEase(
			(byte) 2);

	/**
	 * Cursor into the tables while parsing; -1 until the first cell element.
	 */
	private int currentCell = -1;
	private int currentAnim = -1;
	
    private static final String externalStoragePath = Environment
            .getExternalStorageDirectory().getPath();

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Durations and delays are rescaled, and startdelay added, only when timescale is positive;
		// timescale 1 without a start delay leaves them as they are.
		if(timeScale>0&&(timeScale>1||timeScale<1||startDelay!=0))
		for(int i=0;i<_DURATION.length;i++){
			for(int j=0;j<_DURATION[i].length;j++){
				// Example with timescale 0.5 and startdelay 100: duration 300 becomes 150, and
				// delay 300 becomes 150 + 100 = 250. The int casts truncate toward zero.
				_DURATION[i][j]=(int) (_DURATION[i][j]*timeScale);
				_DELAY[i][j]=(int) (_DELAY[i][j]*timeScale);
				_DELAY[i][j]+=startDelay;
			}
		}
		// A cell's end time is its last anim's delay plus duration; delays 0, 300 with durations
		// 300, 200 give 500. Each row below cellcount must be filled by a cell with animcount of
		// at least 1, or this read throws.
		for (int i = 0; i < _DURATION.length; i++) {
			int currentTotal = _DURATION[i][_DURATION[i].length - 1]
					+ _DELAY[i][_DELAY[i].length - 1];
			if (currentTotal > TOTAL_DURATION) {
				TOTAL_DURATION = currentTotal;
			}
		}
		System.gc();
	}

	public boolean load() {
		// The copy under /system/etc wins, and external storage is tried only when it is absent.
		// If neither exists, load(null) returns false without parsing.
		File file = new File("/system/etc" + File.separator + FIEL_NAME);
		if (!file.exists()) {
			file = new File(externalStoragePath + File.separator + FIEL_NAME);
		}
		InputStream inputStream = null;
		try {
			if (file.exists()) {
				inputStream = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			inputStream = null;
		}
		return load(inputStream);
	}

	public boolean load(InputStream inputStream) {
		boolean result = false;
		try {
			if (inputStream != null) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader xr = parser.getXMLReader();
				xr.setContentHandler(this);
				xr.setEntityResolver(this);
				// Parsing fills the static tables as it goes, so a failure part way through leaves
				// them partly updated while the method returns false.
				xr.parse(new InputSource(inputStream));
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException {
		// external entities are never loaded
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// A cell needs an index below the cellcount size and an animcount, which sizes all five
		// rows. Its target_z and target_alpha become the starting waypoint.
		if (localName.equals("cell")) {
			currentCell = Integer.parseInt(attributes.getValue("index"));
			// A missing attribute makes the parse call throw, which load(InputStream) catches and
			// turns into false.
			int animCount = Integer.parseInt(attributes.getValue("animcount"));

			_DURATION[currentCell] = new int[animCount];
			_DELAY[currentCell] = new int[animCount];
			_INTERPOLATOR[currentCell] = new Easing[animCount];
			_Z_WAYPOINT[currentCell] = new float[animCount + 1];
			_COVER_ALPHA[currentCell] = new float[animCount + 1];
			currentAnim = 0;

			float alpha = Float.parseFloat(attributes.getValue("target_alpha"));
			float z = Float.parseFloat(attributes.getValue("target_z"));
			_Z_WAYPOINT[currentCell][0] = z;
			_COVER_ALPHA[currentCell][0] = alpha;
		} else if (localName.equals("anim")) {
			int duration = Integer.parseInt(attributes.getValue("duration"));
			float targetZ = Float
					.parseFloat(attributes.getValue("target_z"));
			float alpha = Float.parseFloat(attributes.getValue("target_alpha"));
			String interpolator = attributes.getValue("interpolator");
			_DURATION[currentCell][currentAnim] = duration;
			Easing inputInterpolator = null;
			// Names match case-insensitively; any other name, or a missing one, gets a fresh
			// LinearEase.
			if ("QUAD_OUT".equalsIgnoreCase(interpolator)) {
				inputInterpolator = quadOutInterpolator;
			} else if ("QUAD_INOUT".equalsIgnoreCase(interpolator)) {
				inputInterpolator = quadInOutInterpolator;
			} else if ("CUBIC_OUT".equalsIgnoreCase(interpolator)) {
				inputInterpolator = cubicOutInterpolator;
			} else if ("CUBIC_INOUT".equalsIgnoreCase(interpolator)) {
				inputInterpolator = cubicInOutInterpolator;
			} else {
				inputInterpolator = new LinearEase();
			}
			_INTERPOLATOR[currentCell][currentAnim] = inputInterpolator;
			_Z_WAYPOINT[currentCell][currentAnim + 1] = targetZ;
			_COVER_ALPHA[currentCell][currentAnim + 1] = alpha;
			// Anims in a cell play one after another: the delay is the sum of the earlier
			// durations, so durations 300, 200, 500 give delays 0, 300, 500.
			int currentDelay = 0;
			for (int i = 0; i < currentAnim; i++) {
				currentDelay += _DURATION[currentCell][i];
			}
			_DELAY[currentCell][currentAnim] = currentDelay;
			currentAnim++;
		} else if (localName.equals("cellcount")) {
			int cellCount = Integer.parseInt(attributes.getValue("value"));
			// The outer arrays are replaced, so rows from any earlier parse are dropped.
			_DURATION = new int[cellCount][];
			_DELAY = new int[cellCount][];
			_INTERPOLATOR = new Easing[cellCount][];
			_Z_WAYPOINT = new float[cellCount][];
			_COVER_ALPHA = new float[cellCount][];
		}else if(localName.equals("timescale")){
			// timescale and startdelay take effect only in endDocument, so they may appear
			// anywhere in the document.
			timeScale=Float.parseFloat(attributes.getValue("value"));
		}else if(localName.equals("startdelay")){
			startDelay=Integer.parseInt(attributes.getValue("value"));
		}
	}

}
