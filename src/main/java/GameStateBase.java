/**
 * GameStateBase defines a base class for game states.
 */
public abstract class GameStateBase {
    /**
     * Changed through setFlags. While bit 2 is set, tickTimer does not add to activeTime.
     */
    public long flags;
    /**
     * One bit per held key, set by pressKey and cleared by releaseKey.
     */
    public int keyBits;
    /**
     * startTime holds the latest tick and lastTime the one before it. deltaTime is their
     * difference, and activeTime is the sum of the deltas counted while bit 2 of flags was clear.
     */
    public long startTime;
    public long lastTime;
    public long activeTime;
    public long deltaTime;

    public final void resetKeyBits() {
        keyBits = 0;
    }

    // maps device key codes to key bits and forwards the bit to the state
    public final void pressKey(int i) {
        // Codes 48 to 57 are the characters '0' to '9' and take bits 0x1 to 0x200; 42 ('*') and 35
        // ('#') take 0x400 and 0x800. The listed negative codes take bits from 0x1000 up to
        // 0x800000. For example, code 53 sets 0x20 and calls handleKey(0x20). Unlisted codes are
        // ignored, and return acts like break because nothing follows the switch.
        switch (i) {
        case 48:
            keyBits |= 0x1;
            handleKey(0x1);
            break;

        case 49:
            keyBits |= 0x2;
            handleKey(0x2);
            break;

        case 50:
            keyBits |= 0x4;
            handleKey(0x4);
            break;

        case 51:
            keyBits |= 0x8;
            handleKey(0x8);
            break;

        case 52:
            keyBits |= 0x10;
            handleKey(0x10);
            break;

        case 53:
            keyBits |= 0x20;
            handleKey(0x20);
            break;

        case 54:
            keyBits |= 0x40;
            handleKey(0x40);
            break;

        case 55:
            keyBits |= 0x80;
            handleKey(0x80);
            break;

        case 56:
            keyBits |= 0x100;
            handleKey(0x100);
            break;

        case 57:
            keyBits |= 0x200;
            handleKey(0x200);
            break;

        case 42:
            keyBits |= 0x400;
            handleKey(0x400);
            break;

        case 35:
            keyBits |= 0x800;
            handleKey(0x800);
            break;

        case -10:
            keyBits |= 0x800000;
            handleKey(0x800000);
            return;

        case -11:
            keyBits |= 0x200000;
            handleKey(0x200000);

            break;

        case -7:
            keyBits |= 0x40000;
            handleKey(0x40000);
            return;

        case -8:
            keyBits |= 0x400000;
            handleKey(0x400000);
            return;

        case -999:
            keyBits |= 0x80000;
            handleKey(0x80000);
            return;

        case -666:
            keyBits |= 0x100000;
            handleKey(0x100000);
            return;
            
        case -6:
            keyBits |= 0x20000;
            handleKey(0x20000);
            return;

        case -5:
            keyBits |= 0x1000;
            handleKey(0x1000);
            break;

        case -2:
            keyBits |= 0x10000;
            handleKey(0x10000);
            break;

        case -3:
            keyBits |= 0x2000;
            handleKey(0x2000);
            break;

        case -4:
            keyBits |= 0x4000;
            handleKey(0x4000);
            break;

        case -1:
            keyBits |= 0x8000;
            handleKey(0x8000);
            break;
            
        default:
            break;
        }
    }

    public final void releaseKey(int i) {
        // Clears the same bit that pressKey sets for each code but never calls handleKey, so a
        // state is told only about presses. An unknown code leaves keyBits as it is.
        switch (i) {
        case 48:
            keyBits &= ~0x1;
            break;

        case 49:
            keyBits &= ~0x2;
            break;

        case 50:
            keyBits &= ~0x4;
            break;

        case 51:
            keyBits &= ~0x8;
            break;

        case 52:
            keyBits &= ~0x10;
            break;

        case 53:
            keyBits &= ~0x20;
            break;

        case 54:
            keyBits &= ~0x40;
            break;

        case 55:
            keyBits &= ~0x80;
            break;

        case 56:
            keyBits &= ~0x100;
            break;

        case 57:
            keyBits &= ~0x200;
            break;

        case 42:
            keyBits &= ~0x400;
            break;

        case 35:
            keyBits &= ~0x800;
            break;

        case -11:
            keyBits &= ~0x200000;
            break;

        case -10:
            keyBits &= ~0x800000;
            break;

        case -7:
            keyBits &= ~0x40000;
            break;

        case -8:
            keyBits &= ~0x400000;
            break;

        case -999:
            keyBits &= ~0x80000;
            break;

        case -666:
            keyBits &= ~0x100000;
            break;
            
        case -6:
            keyBits &= ~0x20000;
            break;

        case -5:
            keyBits &= ~0x1000;
            break;

        case -2:
            keyBits &= ~0x10000;
            break;

        case -3:
            keyBits &= ~0x2000;
            break;

        case -4:
            keyBits &= ~0x4000;
            break;

        case -1:
            keyBits &= ~0x8000;
            break;
            
        default:
            break;
        }
    }

    public final void setFlags(long setFlags, long clearFlags) {
        // Bits are set before clearFlags is applied, so a bit present in both arguments ends up
        // clear.
        flags |= setFlags;
        flags &= ~clearFlags;

        // Only a clearFlags of exactly 2 restarts the timer, which keeps the time spent while bit
        // 2 was set out of the next delta. A value such as 3 leaves the timer alone.
        if (clearFlags == 2L) {
            startTime = lastTime = System.currentTimeMillis();
            deltaTime = 1;
        }
        
        // Receives the raw arguments after the flags have already changed.
        onFlagsChanged(setFlags, clearFlags);
    }

    public final void clearFlags() {
        flags = 0;
    }
    
    public final void startTimer() {
        startTime = lastTime = System.currentTimeMillis();
        activeTime = 0;
        // Starting at 1 rather than 0 means the first tickTimer measures a real delta.
        deltaTime = 1;
    }

    public final void tickTimer() {
        // Each tick moves the previous startTime into lastTime and measures from it; ticks at 1000
        // and 1033 ms give a deltaTime of 33. If the previous deltaTime was 0, this tick's delta
        // is forced to 1 instead of being measured.
        lastTime = startTime;
        startTime = System.currentTimeMillis();
        deltaTime = (deltaTime == 0) ? 1 : (startTime - lastTime);
        if ((flags & 2L) == 0) {
            activeTime += deltaTime;
        }
    }

    public abstract int loadScreens();
    public abstract void release();

    /**
     * Receives the key bit from pressKey, not the raw key code.
     */
    public abstract void handleKey(int key);

    public abstract void onFlagsChanged(long setFlags, long clearFlags);
    
    /**
     * MainMenu copies deltaTime into the image cache here.
     */
    public abstract void syncTimer();
    public abstract void update();
    public abstract void render();
}
