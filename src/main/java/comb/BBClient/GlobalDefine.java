/*
 * Shared constants for the app: result codes returned by per-model configuration screens, and an
 * enumeration of device model types. Every model's main screen uses 700 for OK and 701 for cancel,
 * and every model that has a front screen uses 1500 and 1501. Because these values repeat across
 * models, a result code tells a receiver only which kind of screen answered and whether it was
 * confirmed, never which model it came from. Classes implementing this interface can use the
 * constants without a prefix.
 */
package comb.BBClient;

public interface GlobalDefine
{
	/**
	 * All MAIN_RESULT_OK constants equal 700 and all MAIN_RESULT_CANCEL constants equal 701, so a
	 * handler matching on the value accepts any of these models.
	 */
	final public static int CONF_380GT_MAIN_RESULT_OK = 700;
	final public static int CONF_380GT_MAIN_RESULT_CANCEL = 701;
	
	final public static int CONF_380G_MAIN_RESULT_OK = 700;
	final public static int CONF_380G_MAIN_RESULT_CANCEL = 701;
	
	final public static int CONF_380_MAIN_RESULT_OK = 700;
	final public static int CONF_380_MAIN_RESULT_CANCEL = 701;
	
	final public static int CONF_400_MAIN_RESULT_OK = 700;
	final public static int CONF_400_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_400II_MAIN_RESULT_OK = 700;
	final public static int CONF_400II_MAIN_RESULT_CANCEL = 701;
	
	final public static int CONF_500_MAIN_RESULT_OK = 700;
	final public static int CONF_500_MAIN_RESULT_CANCEL = 701;
	/**
	 * FRONT results use a separate pair, 1500 and 1501, so a front screen's answer cannot be
	 * mistaken for a main screen's 700 or 701.
	 */
	final public static int CONF_500_FRONT_RESULT_OK = 1500;
	final public static int CONF_500_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_500W_MAIN_RESULT_OK = 700;
	final public static int CONF_500W_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_500W_FRONT_RESULT_OK = 1500;
	final public static int CONF_500W_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_500GW_MAIN_RESULT_OK = 700;
	final public static int CONF_500GW_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_500GW_FRONT_RESULT_OK = 1500;
	final public static int CONF_500GW_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_530W_MAIN_RESULT_OK = 700;
	final public static int CONF_530W_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_530W_FRONT_RESULT_OK = 1500;
	final public static int CONF_530W_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_540W_MAIN_RESULT_OK = 700;
	final public static int CONF_540W_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_540W_FRONT_RESULT_OK = 1500;
	final public static int CONF_540W_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_550GW_MAIN_RESULT_OK = 700;
	final public static int CONF_550GW_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_550GW_FRONT_RESULT_OK = 1500;
	final public static int CONF_550GW_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_600GW_MAIN_RESULT_OK = 700;
	final public static int CONF_600GW_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_600GW_FRONT_RESULT_OK = 1500;
	final public static int CONF_600GW_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_650GW_MAIN_RESULT_OK = 700;
	final public static int CONF_650GW_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_650GW_FRONT_RESULT_OK = 1500;
	final public static int CONF_650GW_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_750LW_MAIN_RESULT_OK = 700;
	final public static int CONF_750LW_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_750LW_FRONT_RESULT_OK = 1500;
	final public static int CONF_750LW_FRONT_RESULT_CANCEL = 1501;
	
	final public static int CONF_750L_MAIN_RESULT_OK = 700;
	final public static int CONF_750L_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_750L_FRONT_RESULT_OK = 1500;
	final public static int CONF_750L_FRONT_RESULT_CANCEL = 1501;

	final public static int CONF_730L_MAIN_RESULT_OK = 700;
	final public static int CONF_730L_MAIN_RESULT_CANCEL = 701;
	final public static int CONF_730L_FRONT_RESULT_OK = 1500;
	final public static int CONF_730L_FRONT_RESULT_CANCEL = 1501;

	/**
	 * Only a main pair is declared for this model; no front pair exists for it here.
	 */
	final public static int CONF_300_MAIN_RESULT_OK = 700;
	final public static int CONF_300_MAIN_RESULT_CANCEL = 701;

	/**
	 * Constants take ordinals in declaration order, with EnDeviceModelTypeUndefined at 0;
	 * inserting or reordering entries changes the ordinal of every later constant, and values()
	 * returns them in this same order.
	 */
	public enum EnDeviceModelType
	{
		/**
		 * Serves as the value for a device that matches no listed type.
		 */
		EnDeviceModelTypeUndefined,
		
		EnDeviceModelType750LW_1_060,
		EnDeviceModelType750LW_1_061,
		
		EnDeviceModelType750LW_1_050,
		EnDeviceModelType750LW_1_051,
		
		EnDeviceModelType750LW,
		
		EnDeviceModelType650GW,
		EnDeviceModelType650GW_1_060,
		EnDeviceModelType650GW_1_061,
		
		EnDeviceModelType600GW,
		EnDeviceModelType600GW_1_060,
		EnDeviceModelType600GW_1_061,
		
		EnDeviceModelType550GW,
		EnDeviceModelType550GW_1_060,
		EnDeviceModelType550GW_1_061,
		
		EnDeviceModelType540W,
		EnDeviceModelType530W,
		EnDeviceModelType530W_1_061,
		
		EnDeviceModelType500W,
		EnDeviceModelType500W_1_060,
		EnDeviceModelType500W_1_061,
		
		EnDeviceModelType500GW,
		EnDeviceModelType500GW_1_040,
		EnDeviceModelType500GW_1_060,
		EnDeviceModelType500GW_1_061,

		EnDeviceModelType750L_1_050,
		EnDeviceModelType750L,
		EnDeviceModelType750L_1_061,
		
		EnDeviceModelType730L,
		EnDeviceModelType730L_1_050,
		EnDeviceModelType500,
		
		/**
		 * The 1CH entries sit at the end of the list, so adding them earlier would shift the
		 * ordinals of the entries that follow.
		 */
		EnDeviceModelType650GW_1CH_1_060,
		EnDeviceModelType650GW_1CH_1_061,
		EnDeviceModelType550GW_1CH_1_060,
		EnDeviceModelType550GW_1CH_1_061
	}
}
