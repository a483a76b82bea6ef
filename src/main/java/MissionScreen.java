import javax.microedition.lcdui.Image;

/**
*  Mission results screen: commander portrait, medal awards, message box and menus
**/

public final class MissionScreen extends GameStateBase {

  // Menu container
  private Level level;

  // Message box
  private ProgressBar meter;

  // HUD elements
  private Image commanderImage, accuracyMedal, agilityMedal, missionMedal, medalBox;
  private int slideOffset, barOffset;

  // Medal awards
  public short medalFlags;

  // Interface timer
  private long timer;

 /**
  *  Initialization (called by game state manager)
 **/
  public final int loadScreens() {

    // Load images
    ImageCache.load();

    // Create menu container
    level = new Level();

    // Shared menu button
    Button backButton = new Button( null, true, 68 );

    // First menu
    // ---------------------------------------------------------------------------

    Menu winMenu = new MenuItem();

    // Commands keep the order they are added in; Texts ids pick the label shown.
    CommandList winCommands = new ArrayCommandList();

    winCommands.add( new Command( new Action() {

      public final void run () { Game.navigator.setCurrent( Game.screens[ 1 ] ); }

      public final boolean isEnabled () { return true; }

    }, Texts.get( 62 ) ) );

    // Entry without action
    winCommands.add( new Command( null, Texts.get( 2 ) ) );

    winCommands.add( new Command( new Action() {
      
      public final void run () { Game.navigator.setCurrent( Game.screens[ 2 ] ); }
      
      public final boolean isEnabled () { return true; }
      
    }, Texts.get( 63 ) ) );

    // Open second menu
    winCommands.add( new Command( new LevelAction( level, 1 ), Texts.get( 5 ) ) );

    winMenu.commands = winCommands;
    winMenu.rightButton = new Button( new Action() {

      // Target reference
      private final MissionScreen screen;

      {
        // Bind parameters
        screen = MissionScreen.this;
      }
      // Bit 2 of super.flags means the menu is shown. Clearing it hides the menu and gives keys
      // back to the message view.
      public final void run () { screen.setFlags( 0L, 2L ); }
      
      public final boolean isEnabled () { return true; }
    
    }, false, 70 );

    winMenu.leftButton = backButton;

    level.add( winMenu );

    // ---------------------------------------------------------------------------

    // Second menu (quit application or return to first menu)
    // ---------------------------------------------------------------------------

    Menu pauseMenu = new MenuItem();

    CommandList pauseCommands = new ArrayCommandList();

    pauseCommands.add( new Command( new Action() {

      public final void run () {  }

      public final boolean isEnabled () { return false; }
    
    } , Texts.get( 13 ) ) );

    pauseCommands.add( new Command( new Action() {
      
      public final void run () { Game.midlet.notifyDestroyed(); }
      
      public final boolean isEnabled () { return true; }
    
    }, Texts.get( 14 ) ) );

    pauseCommands.add( new Command( new LevelAction( level, 0 ), Texts.get( 15 ) ) );

    pauseMenu.commands = pauseCommands;
    // The primary button goes back to the first menu, the same as the last command.
    pauseMenu.rightButton = new Button( new LevelAction( level, 0 ), false, 70 );

    pauseMenu.leftButton = backButton;

    level.add( pauseMenu );

    // ---------------------------------------------------------------------------

    // Load HUD images
    // ---------------------------------------------------------------------------

    try {

      // Load commander portrait
      commanderImage = Image.createImage( "/contentHeliStrike/interface/display_commander.png" );

      // Load accuracy medal (highest grade first)
      if( ( medalFlags & 0x100 ) != 0 )
        accuracyMedal = Image.createImage( "/contentHeliStrike/interface/medal_accuracy_gold.png" );
      else if( ( medalFlags & 0x10 ) != 0 )
        accuracyMedal = Image.createImage( "/contentHeliStrike/interface/medal_accuracy_silver.png" );
      else if( ( medalFlags & 1 ) != 0 )
        accuracyMedal = Image.createImage( "/contentHeliStrike/interface/medal_accuracy_bronze.png" );

      // Load agility medal
      if( ( medalFlags & 0x200 ) != 0 )
        agilityMedal = Image.createImage( "/contentHeliStrike/interface/medal_agility_gold.png" );
      else if( ( medalFlags & 0x20 ) != 0 )
        agilityMedal = Image.createImage( "/contentHeliStrike/interface/medal_agility_silver.png" );
      else if( ( medalFlags & 2 ) != 0 )
        agilityMedal = Image.createImage( "/contentHeliStrike/interface/medal_agility_bronze.png" );

      // Load mission medal
      if( ( medalFlags & 0x400 ) != 0 )
        missionMedal = Image.createImage( "/contentHeliStrike/interface/medal_mission_gold.png" );
      else if( ( medalFlags & 0x40 ) != 0 )
        missionMedal = Image.createImage( "/contentHeliStrike/interface/medal_mission_silver.png" );
      else if( ( medalFlags & 4 ) != 0 )
        missionMedal = Image.createImage( "/contentHeliStrike/interface/medal_mission_bronze.png" );

      // Shared medal background
      medalBox = Image.createImage( "/contentHeliStrike/interface/medal_box.png" );
    }
    catch( Exception e ) {

      // Ignore
    }

    // ---------------------------------------------------------------------------

    // Initialize renderer
    Renderer.init( Game.getTheme() );

    // Initialize message box
    meter = new ProgressBar( 10, 30, Game.width - 20, Game.height - 50, 48 );

    // Load message text
    meter.reset();

    // Initial slide offsets
    slideOffset = -120;
    barOffset = 50;

    // Initialize interface timer
    timer = 500L;

    // Initialize music
    if( Game.musicOn && !Game.music.isPlaying() ) Game.music.play();

    // Start reports 0 to the state manager.
    return 0;
  }

 /**
  *  Cleanup (called by game state manager)
 **/
  public final void release() {

    // Release menus
    if( level != null ) level.release();

    // Release menu container
    level = null;

    // Release cached images and renderer data
    ImageCache.unload();
    // Runs after the cache unload, freeing renderer data that start set up with Renderer.init.
    Renderer.release();

    // Release HUD elements
    medalBox = missionMedal = agilityMedal = accuracyMedal = commanderImage = null;

    // Release message box
    meter = null;
  }

 /**
  *  Input handler (keypress events)
  *
  *  @param key bitmask
 **/
  public final void handleKey( int key ) {

    // Menu hidden?
    if( ( super.flags & 2L ) == 0L ) {

      switch( key ) {

        case 4:
        case 32768: {

          // Scroll message up
          meter.scrollUp();

          break; }
        
        case 256: 
        case 65536: {

          // Scroll message down
          meter.scrollDown();
          
          // Returns rather than breaks, so scrolling down and scrolling up both end the handler;
          // nothing follows the switch, so the two behave the same.
          return; }
        
        case 4096:
        case 131072: {

          // Input delay elapsed?
          if( timer < 0L ) {

            // With no medal flags left, confirming moves on; every medal has been shown and
            // cleared by this point.
            if( medalFlags == 0 ) {

              // Advance index (wraps after 8)
              Game.currentLevel = Game.currentLevel < 8 ? Game.currentLevel + 1 : 0;

              Game.navigator.setCurrent( Game.screens[ 3 ] );
            }
            else {

              // Check for accuracy medal
              if( ( medalFlags & 0x111 ) != 0 && ( super.flags & 4L ) == 0L ) {

                // Setting bit 4 also picks the accuracy medal to draw in update. Higher
                // categories are checked first there, so a later medal replaces this one on
                // screen.
                super.setFlags( 4L, 0L );

                // Medal text
                if( ( medalFlags & 0x100 ) != 0 )
                  meter.textId = 53;
                else if( ( medalFlags & 0x10 ) != 0 )
                  meter.textId = 54;
                else if( ( medalFlags & 1 ) != 0 )
                  meter.textId = 55;


                // Load medal text
                meter.reset();

                // Clear accuracy medal flags
                medalFlags &= ~0x111;

                // Reset medal slide
                barOffset = 50;
              }
              // Check for agility medal
              else if( ( medalFlags & 0x222 ) != 0 && ( super.flags & 8L ) == 0L ) {

                super.setFlags( 8L, 0L );

                // Medal text
                if( ( medalFlags & 0x200 ) != 0 )
                  meter.textId = 56;
                else if( ( medalFlags & 0x20 ) != 0 )
                  meter.textId = 57;
                else if( ( medalFlags & 2 ) != 0 )
                  meter.textId = 58;

                // Load medal text
                meter.reset();

                // Clear agility medal flags
                medalFlags &= ~0x222;

                // Reset medal slide
                barOffset = 50;
              }
              // Check for mission medal
              else if( ( medalFlags & 0x444 ) != 0 && ( super.flags & 16L ) == 0L ) {

                super.setFlags( 16L, 0L );

                // Medal text
                if( ( medalFlags & 0x400 ) != 0 )
                  meter.textId = 59;
                else if( ( medalFlags & 0x40 ) != 0 )
                  meter.textId = 60;
                else if( ( medalFlags & 4 ) != 0 )
                  meter.textId = 61;

                // Load medal text
                meter.reset();

                // Clear mission medal flags
                medalFlags &= ~0x444;

                // Reset medal slide
                barOffset = 50;
              }

              // Reset portrait slide
              slideOffset = -120;
            }

            // Reset timer
            timer = 500L;
          }

          return; }

        // Shows the menu. From then on, keys go to the menu branch below and update draws the
        // menus instead of the messages.
        case 262144:

          // Show menu
          super.setFlags( 2L, 0L );

          return;
      }
    }
    else {
    
      switch( key ) {

        case 4:
        case 16:
        case 8192:
        case 32768: {

          // Previous entry
          level.previous();

          break; }

        case 64:
        case 256:
        case 16384:
        case 65536: {

          // Next entry
          level.next();

          break; }

        case 262144: {

          // Back
          level.back();

          break; }
        
        case 32:
        case 4096:
        case 131072: {

          // Activate entry
          level.confirm();

          // Refreshes after activation because the action may have switched between menus.
          level.select();

          break; }
      }
    }
  }

 /**
  *  Flags callback (unused)
 **/
  public final void onFlagsChanged( long setFlags, long clearFlags ) {
  }

 /**
  *  Adjust frame duration
 **/
  public final void syncTimer() {

    // Pass frame time to the image cache
    ImageCache.frameTime = (int)super.deltaTime;

    // Update interface timer
    if( timer >= 0L ) timer -= super.deltaTime;
  }

 /**
  *  Render interface elements
 **/
  public final void update() {

    // Render the HUD area
    Game.graphics.setColor( 0xFF333333 );

    Game.graphics.fillRect( 0, Game.height - 18, Game.width, 18 );

    Game.graphics.setColor( 0x000000 );

    Game.graphics.drawLine( 0, Game.height - 18, Game.width, Game.height - 18 );

    Game.graphics.setColor( 0xFF555555 );

    Game.graphics.drawLine( 0, Game.height - 17, Game.width, Game.height - 17 );

    // Menu shown?
    if( ( super.flags & 2L ) != 0L ) {

      // Render menus
      level.draw();
    }
    else {

      // Bottom caption
      Game.graphics.setColor( 0x8B8B8B );

      Game.graphics.drawString( Texts.get( 71 ), 2, Game.height - Game.font.getHeight() - 1, 0 );

      // Message box
      meter.draw();

      // Slide-in
      slideOffset -= slideOffset * 512 >> 12;

      // With slideOffset negative, the portrait starts to the right of its resting spot and slides
      // left into place.
      Game.graphics.drawImage( commanderImage, Game.width - commanderImage.getWidth() - 4 - slideOffset, 3, 0 );

      // Which medal is currently shown?
      if( ( super.flags & 0x10L ) != 0L ) {

        // Slide-in
        barOffset = barOffset * 3500 >> 12;

        // Box and medal share one position, so the medal is drawn over its background. The medal
        // image is null when no grade bit was set when start ran.
        Game.graphics.drawImage( medalBox, 5 - barOffset, 5, 0 );

        Game.graphics.drawImage( missionMedal, 5 - barOffset, 5, 0 );
      }
      else if( ( super.flags & 8L ) != 0L ) {

        // Slide-in
        barOffset = barOffset * 3500 >> 12;

        Game.graphics.drawImage( medalBox, 5 - barOffset, 5, 0 );

        Game.graphics.drawImage( agilityMedal, 5 - barOffset, 5, 0 );
      }
      else if( ( super.flags & 4L ) != 0L ) {

        // Slide-in
        barOffset = barOffset * 3500 >> 12;

        Game.graphics.drawImage( medalBox, 5 - barOffset, 5, 0 );

        Game.graphics.drawImage( accuracyMedal, 5 - barOffset, 5, 0 );
      }
    }
  }

 /**
  *  Render level elements
 **/
  public final void render() 
  {
    // Limpiar pantalla
    Game.graphics.setColor( Renderer.backgroundColor );

    Game.graphics.fillRect( 0, 0, Game.width, Game.height );

    // Vincular vista
    Game.renderer.bind( Game.graphics );

    // Actualizar renderizador
    Renderer.update( (int)super.deltaTime, (int)super.activeTime );

    // Graficar escena
    Game.renderer.render( super.activeTime );

    // Desvincular vista
    Game.renderer.unbind( Game.graphics );
  }
}
