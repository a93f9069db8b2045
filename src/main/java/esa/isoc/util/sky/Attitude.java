package esa.isoc.util.sky;

import java.util.Date;

/**
 * A pointing: a position at a reference time, with an angle about it of the given type.
 */
public class Attitude extends Position {

    /** The kind of angle an attitude gives about its position. */
    public enum AngleType {
        ROLL("Roll angle"), POSITION("Position angle");

        private final String name;

        private AngleType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    public static final AngleType ROLL_ANGLE = AngleType.ROLL;
    public static final AngleType POSITION_ANGLE = AngleType.POSITION;

    private final Date refTime;
    private final double angle;
    private final AngleType angleType;

    public Attitude(Position position, Date refTime, double angle, AngleType angleType) {
        super(position.getRa(), position.getDec());
        this.refTime = refTime;
        this.angle = angle;
        this.angleType = angleType;
    }

    public Date getRefTime() {
        return refTime;
    }

    public double getAngle() {
        return angle;
    }

    public AngleType getAngleType() {
        return angleType;
    }
}
