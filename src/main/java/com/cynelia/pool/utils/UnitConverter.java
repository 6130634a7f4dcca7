package com.cynelia.pool.utils;

import com.badlogic.gdx.math.MathUtils;

/** Utility class that provides convenience functions for converting values between units in 
 * various unit categories.
 */
public class UnitConverter
{	
	static StringBuilder builder = new StringBuilder();
	
	/** Conversion factors. */
	public static float
	SECONDS_PER_HOUR = 3600.0F,
	SECONDS_PER_MINUTE = 60.0F,
	WATTS_TO_HORSEPOWER = 745.699F,
	RADIANS_PER_REVOLUTION = (6.2831855F),
	MILES_PER_METER = 0.0006213712F;

	/** Converts a velocity value in meters/second to pixels/frame.
	 * 
	 * @param velocity The velocity in meters/sec to convert to pixels/frame.
	 * @param pixelsPerMeter The number of pixels per meter unit of measurement.
	 * @param timeStep The time step of the physics engine (in sec/frame).
	 * @return The velocity value in pixels/frame.
	 */
	public static float metersPerSecond_to_pixelsPerFrame(float velocity, float pixelsPerMeter, float timeStep)
	{
		return (velocity * pixelsPerMeter * timeStep);
	}
	
	/** Converts a velocity value in pixels/frame to meters/second.
	 * 
	 * @param velocity The velocity in pixels/frame to convert to meters/second.
	 * @param pixelsPerMeter The number of pixels per meter unit of measurement.
	 * @param timeStep The time step of the physics engine (in sec/frame).
	 * @return The velocity value in meters/second.
	 */
	public static float pixelsPerFrame_to_metersPerSecond(float velocity, float pixelsPerMeter, float timeStep)
	{
		return (velocity / pixelsPerMeter / timeStep);
	}
	
	/** Converts a velocity value from meters/second to miles/hour.
	 * 
	 * @param velocity The velocity in meters/second to convert to miles/hour.
	 * @return The velocity value in miles/hour.
	 */
	public float metersPerSecond_to_milesPerHour(float velocity)
	{
		return (SECONDS_PER_HOUR * velocity * MILES_PER_METER);
	}
	
	/** Converts a velocity value from miles/hour to meters/second.
	 * 
	 * @param velocity The velocity in miles/hour to convert to meters/second.
	 * @return The velocity value in meters/second.
	 */
	public float milesPerHour_to_metersPerSecond(float velocity)
	{
		return (velocity / SECONDS_PER_HOUR / MILES_PER_METER);
	}
	
	/** Converts rotational speed from radians per second to revolutions per minute. */
	public static float radsPerSec_to_RPM(float radsPerSec)
	{
		return (radsPerSec * SECONDS_PER_MINUTE / RADIANS_PER_REVOLUTION);
	}
	
	/** Converts rotational speed from revolutions per minute to radians per second. */
	public static float RPM_to_radsPerSec(float rpm)
	{
		return (rpm / SECONDS_PER_MINUTE * RADIANS_PER_REVOLUTION);
	}
	
	/** Rounds a float value to the nearest 1/10th (1 decimal).
	 * 
	 * @param number The float value to round to the nearest 1/10th.
	 * @return The value rounded to the nearest 1/10th.
	 */
	public static float round2Dec(float number)
	{
		return (float)(MathUtils.round(number * 10) / 10.0);
	}
	public static StringBuilder roundDec (float number, int nbDec, int dgt)
	{
		builder.setLength(0);
		switch (nbDec)
		{
			case 0:
				builder.append(Math.round(number));
				break;
			case 1:
				builder.append((double)Math.round(number * 10.0)/10);
				break;
			case 2:
				builder.append((double)Math.round(number * 100.0)/100);
				break;
			case 3:
				builder.append((double)Math.round(number * 1000.0)/1000);
				break;
			case 4:
				builder.append((double)Math.round(number * 10000.0)/10000);
				break;
			case 5:
				builder.append((double)Math.round(number * 100000.0)/100000);
				break;
			default:
				builder.append(Math.round(number));
				break;
		}
		while(builder.length()<dgt)
		{
			builder.insert(0, " ");
		}
		return builder;
	}
	
}
