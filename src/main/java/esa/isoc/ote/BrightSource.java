package esa.isoc.ote;

/**
 * A bright source
 * Basic class for BrightSource, which store parameters of bright sources. 
 * Data are coming from the bright source catalog file.
 */

public class BrightSource
{
	private String name;
	private float RA;
	private float Dec;
	
	public float getDec()
	{
		return Dec;
	}
	public void setDec(float dec)
	{
		Dec = dec;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public float getRA()
	{
		return RA;
	}
	public void setRA(float ra) 
	{
		RA = ra;
	}
	public String toString() 
	{
		return name + " RA=" + RA + " Dec="+Dec;
	}
	
	/**
	 * Degrees in, (x, y, z) unit vector out; R and D are local copies, so the stored angles stay
	 * in degrees.
	 */
	private float[] toVector(float R, float D)
	{
		float[] v1 = new float[3];
		R *= (float) (Math.PI / 180);
		D *= (float) (Math.PI / 180);
		
		v1[0] = (float)(Math.cos(R) * Math.cos(D));
		v1[1] = (float)(Math.sin(R) * Math.cos(D));
		v1[2] = (float)(Math.sin(D));
		return v1;
	}
	/// given this source and another position (RA, Dec in degrees), computes
	// the angle between them in radians
	public float getTheta(float R, float D)
	{
		float[] v1 = toVector(R,D);
		float[] v2 = toVector(RA,Dec);
		// Cosine of the separation: RA 0, Dec 0 against RA 90, Dec 0 gives 0, so theta is pi/2.
		// Float rounding can take it just above 1 for equal positions, so it is capped at 1.
		float dp = v1[0]*v2[0]+v1[1]*v2[1]+v1[2]*v2[2];
		float theta =(float)Math.acos(Math.min(dp, 1f));
		return theta;
	}
}
