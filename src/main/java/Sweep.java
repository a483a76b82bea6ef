/**
*  Oscillating value generator.
**/

public final class Sweep 
{
  // Calculated value
  public int value;

  // Oscillation range
  private int base;
  private int span;

  // Phase-shifted sine input
  private int x;

  /**
   * value stays in [min, max], because the sine term maps to 0..4096 before it is scaled by span.
   */
  public Sweep (int min, int max) {

    // Calculate range
    this.base = min;
    this.span = max - min;

    // Initialize sine position
    this.x = 3072;
  }

 /**
  *  Advance oscillator
 **/
  public final void advance( int step ) {

    // Move sine input
    x += step;

    // Upper bound
    x = x > 5120 ? 5120 : x;

    // Apply sine function
    int sine = Trig.sin( x );

    // Apply offset & range
    value = ( ( ( sine >> 1 ) + 2048 ) * span >> 12 ) + base;
  }

 /**
  *  Regress oscillator
 **/
  public final void retreat( int step ) {

    // Move sine input
    x -= step;

    // Lower bound
    x = x < 3072 ? 3072 : x;

    // Apply sine function
    int sine = Trig.sin( x );

    // Apply offset & range
    value = ( ( ( sine >> 1 ) + 2048 ) * span >> 12 ) + base;
  }

 /**
  *  Settle oscillator on centre value
 **/
  public final void settle( int step ) {

    // Above centre?
    if( x > 4096 ) {

      // Move sine input
      x -= step;

      // Passed the centre?
      if( x < 4096 ) x = 4096;
    }
    else if( x < 4096 ) {

      // Move sine input
      x += step;

      // Passed the centre?
      if( x > 4096 ) x = 4096;
    }

    // Apply sine function
    int sine = Trig.sin( x );

    // Apply offset & range
    value = ( ( ( sine >> 1 ) + 2048 ) * span >> 12 ) + base;
  }
}
