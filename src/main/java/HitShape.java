/**
 * What a unit collided with, as Unit.onCollide receives it.
 */
public interface HitShape {
}
