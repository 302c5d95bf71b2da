/*
 * Provides a mutable three-component float vector for positions and directions. Most operations
 * change the vector in place and return it for chaining, and clampOffset allocates a temporary
 * vector on each call.
 */
package game;

public class Vector3 {
    public float x, y, z;
    
    public Vector3() {
        x = y = z = 0;
    }
    
    public Vector3(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public Vector3(final Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }
    
    public Vector3 negate() {
        x = -x;
        y = -y;
        z = -z;
        return this;
    }
    
    public void setSum(final Vector3 a, final Vector3 b) {
        x = a.x + b.x;
        y = a.y + b.y;
        z = a.z + b.z;
    }
    
    public void add(final Vector3 a) {
        x += a.x;
        y += a.y;
        z += a.z;
    }
    
    public void setDifference(final Vector3 a, final Vector3 b) {
        x = a.x - b.x;
        y = a.y - b.y;
        z = a.z - b.z;
    }
    
    public Vector3 scale(final float c) {
        x *= c;
        y *= c;
        z *= c;
        return this;
    }
    
    public Vector3 divide(final float c) {
        x /= c;
        y /= c;
        z /= c;
        return this;
    }
    
    public float dot(final Vector3 a) {
        return x * a.x + y * a.y + z * a.z;
    }
    
    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }
    
    public float lengthSquared() {
        return dot(this);
    }
    
    /**
     * A zero vector is returned unchanged instead of being divided by zero.
     */
    public Vector3 normalize() {
        final float l = length();
        if(l > 0) {
            return divide(l);
        }
        return this;
    }
    
    public Vector3 set(final Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
        return this;
    }
    
    public Vector3 setComponents(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
    
    /**
     * Has the same effect as set.
     */
    public Vector3 copyFrom(final Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
        return this;
    }
    
    /**
     * Compares exact float values with no tolerance.
     */
    public boolean isEqualTo(final Vector3 v) {
        return x == v.x && y == v.y && z == v.z;
    }
    
    public boolean isNotEqualTo(final Vector3 v) {
        return !isEqualTo(v);
    }
    
    /**
     * Compares squared lengths, so no square root is needed when nothing changes. For example,
     * (3,4,0) clamped to 2.5 has 25 > 6.25 and is scaled by 0.5 to (1.5,2,0).
     */
    public Vector3 clampLength(final float length) {
        final float maxLengthSq = length * length;
        final float lengthSq = lengthSquared();
        if(lengthSq <= maxLengthSq) {
            return this;
        }
        return scale((float) (length / Math.sqrt(lengthSq)));
    }
    
    /**
     * Drops the vertical component, leaving a horizontal vector.
     */
    public Vector3 zeroY() {
        y = 0;
        return this;
    }
    
    /**
     * Rotates about the Y axis by angle radians. With angle π/2, (1,0,0) becomes (0,0,-1).
     */
    public Vector3 rotateY(final float angle) {
        final float sin = (float) Math.sin(angle);
        final float cos = (float) Math.cos(angle);
        setComponents(x * cos + z * sin, y, z * cos - x * sin);
        return this;
    }
    
    Vector3 rotateYWithSinCos(final float angle, float sin, float cos) {
        // sin and cos are never both zero for a real angle, so that pair asks for them to be
        // computed from angle. Otherwise angle is ignored.
        if(sin == 0 && cos == 0) {
            sin = (float) Math.sin(angle);
            cos = (float) Math.cos(angle);
        }
        setComponents(x * cos + z * sin, y, z * cos - x * sin);
        return this;
    }
    
    /**
     * Pulls the point back onto the sphere of radius offset around center when it lies farther
     * out. For example, with center at the origin and offset 5, the point (0,10,0) becomes
     * (0,5,0).
     */
    public Vector3 clampOffset(final Vector3 center, final float offset) {
        final Vector3 d = new Vector3();
        d.setDifference(this, center);
        final float l = d.length();
        if(l > offset) {
            d.divide(l);
            d.scale(offset);
            setSum(center, d);
            return this;
        }
        return this;
    }
    
    public String toString() {
        return new StringBuffer().append("x: ").append(x).append("   y: ").append(y).append("   z: ").append(z)
            .toString();
    }
}
