/*
 * Assigns integer codes 1 to 30 to permission-style names and builds a static, insertion-ordered
 * map from code to name when the class loads. LAUNCH has a code but no map entry, so looking it up
 * returns null.
 */
package com.ws.app.base.permission;

import java.util.LinkedHashMap;

public class Grant {
	
	/**
	 * Codes are consecutive and double as keys in PERMISSION; renumbering one changes which name
	 * that code resolves to.
	 */
	public static final int CAR_VENDOR_EXTENSION = 1;
    public static final int CAR_MILEAGE = 2;
    public static final int CAR_FUEL = 3;
    public static final int WRITE_CONTACTS = 4;
    public static final int GET_ACCOUNTS = 5;
    public static final int READ_CONTACTS = 6;
    public static final int READ_CALL_LOG = 7;
    public static final int READ_PHONE_STATE = 8;
    public static final int CALL_PHONE = 9;
    public static final int WRITE_CALL_LOG = 10;
    public static final int USE_SIP = 11;
    public static final int PROCESS_OUTGOING_CALLS = 12;
    public static final int PUT_VOICEMAIL = 13;
    public static final int READ_CALENDAR = 14;
    public static final int WRITE_CALENDAR = 15;
    public static final int CAMERA = 16;
    public static final int BODY_SENSORS = 17;
    public static final int ACCESS_FINE_LOCATION = 18;
    public static final int CAR_SPEED = 19;
    public static final int ACCESS_COARSE_LOCATION = 20;
    public static final int READ_EXTERNAL_STORAGE = 21;
    public static final int WRITE_EXTERNAL_STORAGE = 22;
    public static final int RECORD_AUDIO = 23;
    public static final int READ_SMS = 24;
    public static final int RECEIVE_WAP_PUSH = 25;
    public static final int RECEIVE_MMS = 26;
    public static final int RECEIVE_SMS = 27;
    public static final int SEND_SMS = 28;
    public static final int READ_CELL_BROADCASTS = 29;
    public static final int LAUNCH = 30;
	/**
	 * LinkedHashMap keeps insertion order, so iteration runs from code 1 to 29 in the order of the
	 * put calls below.
	 */
	public static LinkedHashMap<Integer, String> PERMISSION;
	
	static {
		// The static block runs once at class initialization, while the field is still null. So
		// this check always passes and the map is filled a single time.
		if (PERMISSION == null) {
			PERMISSION = new LinkedHashMap<>();
			// Each value is the constant's own name as a string, so PERMISSION.get(CAMERA) gives
			// "CAMERA".
			PERMISSION.put(CAR_VENDOR_EXTENSION, "CAR_VENDOR_EXTENSION");
			PERMISSION.put(CAR_MILEAGE, "CAR_MILEAGE");
			PERMISSION.put(CAR_FUEL, "CAR_FUEL");
			PERMISSION.put(WRITE_CONTACTS, "WRITE_CONTACTS");
			PERMISSION.put(GET_ACCOUNTS, "GET_ACCOUNTS");
			PERMISSION.put(READ_CONTACTS, "READ_CONTACTS");
			PERMISSION.put(READ_CALL_LOG, "READ_CALL_LOG");
			PERMISSION.put(READ_PHONE_STATE, "READ_PHONE_STATE");
			PERMISSION.put(CALL_PHONE, "CALL_PHONE");
			PERMISSION.put(WRITE_CALL_LOG, "WRITE_CALL_LOG");
			PERMISSION.put(USE_SIP, "USE_SIP");
			PERMISSION.put(PROCESS_OUTGOING_CALLS, "PROCESS_OUTGOING_CALLS");
			PERMISSION.put(PUT_VOICEMAIL, "PUT_VOICEMAIL");
			PERMISSION.put(READ_CALENDAR, "READ_CALENDAR");
			PERMISSION.put(WRITE_CALENDAR, "WRITE_CALENDAR");
			PERMISSION.put(CAMERA, "CAMERA");
			PERMISSION.put(BODY_SENSORS, "BODY_SENSORS");
			PERMISSION.put(ACCESS_FINE_LOCATION, "ACCESS_FINE_LOCATION");
			PERMISSION.put(CAR_SPEED, "CAR_SPEED");
			PERMISSION.put(ACCESS_COARSE_LOCATION, "ACCESS_COARSE_LOCATION");
			PERMISSION.put(READ_EXTERNAL_STORAGE, "READ_EXTERNAL_STORAGE");
			PERMISSION.put(WRITE_EXTERNAL_STORAGE, "WRITE_EXTERNAL_STORAGE");
			PERMISSION.put(RECORD_AUDIO, "RECORD_AUDIO");
			PERMISSION.put(READ_SMS, "READ_SMS");
			PERMISSION.put(RECEIVE_WAP_PUSH, "RECEIVE_WAP_PUSH");
			PERMISSION.put(RECEIVE_MMS, "RECEIVE_MMS");
			PERMISSION.put(RECEIVE_SMS, "RECEIVE_SMS");
			PERMISSION.put(SEND_SMS, "SEND_SMS");
			PERMISSION.put(READ_CELL_BROADCASTS, "READ_CELL_BROADCASTS");

		}
		
		
	}
	/**
	 * All state is static; an instance holds nothing of its own.
	 */
	public Grant() {
		super();
	}
	
	
	
}
