/*
 * Builds the menu screens, routes key presses to them and draws them each frame. loadScreens adds
 * seven screens to a Level, and each screen's position is the index a LevelAction names: 0 main, 1
 * preferences, 2 version page, 3 submenu, 4 exit confirmation, 5 and 6 text pages. handleKey turns
 * the key bits from pressKey into previous, select, next and back calls on the Level. update and
 * render pass through to the Level and Game.renderer.
 */
import java.util.Random;

/**
 * The MainMenu state contains a landing screen that allows the user to jump into the game.
 */
public final class MainMenu extends GameStateBase {
    
    private Random random;
    private Level screenManager;
    
    public final int loadScreens() {
		// A level above 8, such as one picked by the random-level entry, is reset to 0 whenever
		// the screens are rebuilt.
		if (Game.currentLevel > 8) {
			Game.currentLevel = 0;
		}
		
        ImageCache.load();
		
        screenManager = new Level();
        
		final Theme menuTheme;
		final Theme quoteTheme;
		
        // Build main menu
		menuTheme = new Theme(true);
		quoteTheme = new Theme(false);
		
		// One left button instance is shared by every menu that sets leftButton.
		final Button defaultLeftButton = new Button(null, true, 68);
		
		Menu menu;
		Menu bottomMenu;
		CommandList commands; 
		Action action;
		ToggleAction toggleAction;
		ToggleEntry toggle;
		
		// Main menu of game
		menu = new MenuItem();
		menu.theme = menuTheme;
		commands = new ArrayCommandList();

		action = new Action() {
					
			public final boolean isEnabled() {
				return true;
			}
			
			public final void run() {
				Game.navigator.setCurrent(Game.screens[3]);
			}
		}; 
			
		// Action to pick a new random level
		Action selectRandomLevel = new Action() {
			public final boolean isEnabled() {
				return true;
			}
			
			public final void run() {
				// Gives a level from 8 to 32774. random is read only when this runs, after
				// loadScreens has created it.
				Game.currentLevel = random.nextInt(32767) + 8;
				Game.navigator.setCurrent(Game.screens[2]);
			}
		};
		
		// The main menu starts the mission and the random level, then links to screens 1,
		// 3, 2 and 4.
		commands.add(new Command(action, 0));
		commands.add(new Command(selectRandomLevel, 1));
		commands.add(new Command(new LevelAction(screenManager, 1), 2));
		commands.add(new Command(new LevelAction(screenManager, 3), 3));
		commands.add(new Command(new LevelAction(screenManager, 2), 4));
		commands.add(new Command(new LevelAction(screenManager, 4), 5));
		menu.commands = commands;
		menu.leftButton = defaultLeftButton;
		screenManager.add(menu);
		
		// Preferences
		menu = new MenuItem();
		menu.theme = menuTheme;
		commands = new ArrayCommandList();
		toggleAction = new ToggleAction() {
			public final boolean isEnabled() {
				return true;
			}
			
			public final boolean isOn() {
				return Game.musicOn;
			}
			
			public final void run() {
				Game.musicOn = !Game.musicOn;
				// Turning music on starts it if it is not already playing; every other case calls
				// stop.
				if (Game.musicOn && !Game.music.isPlaying()) {
					Game.music.play();
				} else {
					Game.music.stop();
				}
			}
		};
		toggle = new ToggleEntry(toggleAction, 6);
		commands.add(toggle);
		toggleAction = new ToggleAction() {
			public final boolean isEnabled() {
				return true;
			}
			
			public final boolean isOn() {
				return Game.vibrateOn;
			}
			
			
			public final void run() {
				Game.vibrateOn = !Game.vibrateOn;
			}
		};
		toggle = new ToggleEntry(toggleAction, 7);
		commands.add(toggle);
		menu.commands = commands;
		// Screens 1 to 4 return to index 0 through their right button.
		LevelAction backAction = new LevelAction(screenManager, 0);
		menu.rightButton = new Button(backAction, false, 70);
		menu.leftButton = defaultLeftButton;
		screenManager.add(menu);
		
		// Text page with the version number
		bottomMenu = new MenuItem();
		bottomMenu.theme = quoteTheme;
		ArrayCommandList control = new ArrayCommandList();
		// The page text is string 8 followed by the MIDlet-Version application property.
		control.progress = new ProgressBar(2, 2, 
				Game.width - 5, Game.height - 20, 
				new StringBuffer()
				.append(Texts.get(8))
				.append("\nv.")
				.append(Game.midlet.getAppProperty("MIDlet-Version")).toString());
    	bottomMenu.commands = control;
    	menu = bottomMenu;
		LevelAction helpAction = new LevelAction(screenManager, 0);
		menu.rightButton = new Button(helpAction, false, 70);
		screenManager.add(menu);
		
		// Submenu linking to the text pages
		menu = new MenuItem();
		menu.theme = menuTheme;
		commands = new ArrayCommandList();
		commands.add(new Command(new LevelAction(screenManager, 5), 9));
		commands.add(new Command(new LevelAction(screenManager, 6), 11));
		menu.commands = commands;
		menu.rightButton = new Button(new LevelAction(screenManager, 0), false, 70);
		menu.leftButton = defaultLeftButton;
		screenManager.add(menu);
		
		// Exit confirmation
		menu = new MenuItem();
		menu.theme = menuTheme;
		commands = new ArrayCommandList();
		// The first entry reports itself disabled and does nothing. The second ends the MIDlet,
		// and the third returns to screen 0.
		commands.add(new Command(new Action() {
			public final boolean isEnabled() {
				return false;
			}
			
			public final void run() {
			}
		}, 13));
		commands.add(new Command(new Action() {
			public final boolean isEnabled() {
				return true;
			}
			
			public final void run() {
				Game.midlet.notifyDestroyed();
			}
		}, 14));
		commands.add(new Command(new LevelAction(screenManager, 0), 15));
		menu.commands = commands;
		menu.rightButton = new Button(new LevelAction(screenManager, 0), false, 70);
		menu.leftButton = defaultLeftButton;
		screenManager.add(menu);
    	
		// Text page
		bottomMenu = new MenuItem();
		bottomMenu.theme = quoteTheme;
		control = new ArrayCommandList();
		control.progress = new ProgressBar(2, 2, 
				Game.width - 5, Game.height - 20, 
				10);
    	bottomMenu.commands = control;
    	menu = bottomMenu;
		// Both text pages return to the submenu at index 3 rather than to the main menu.
		menu.rightButton = new Button(new LevelAction(screenManager, 3), false, 70);
		screenManager.add(menu);
		
		// Text page
		bottomMenu = new MenuItem();
		bottomMenu.theme = quoteTheme;
		control = new ArrayCommandList();
		control.progress = new ProgressBar(2, 2, 
				Game.width - 5, Game.height - 20, 12);
    	bottomMenu.commands = control;
    	menu = bottomMenu;
		menu.rightButton = new Button(new LevelAction(screenManager, 3), false, 70);
		screenManager.add(menu);
        
        // Created only on first use or after release has cleared it.
        if (random == null) {
            random = new Random();
        }
        // Picks one of four themes, 0 to 3, each time the screens are built.
        Renderer.init(random.nextInt(4));
        
        // start the music
        if (Game.musicOn && !Game.music.isPlaying()) {
            Game.music.play();
        }
        
        return 0;
    }
    
    public final void handleKey(final int key) {
        // Keys arrive as pressKey bits. 4, 16, 8192 and 32768 come from codes 50, 52, -3 and -1;
        // 32, 4096 and 131072 from 53, -5 and -6; 64, 256, 16384 and 65536 from 54, 56, -4 and -2;
        // and 262144 from -7.
        switch (key) {
     	// previous entry
     	case 4:
     	case 16:
     	case 8192:
     	case 32768:
     		screenManager.previous();
     		break;
     		
 		// select entry
     	case 32:
 		case 4096:
 		case 131072:
 			screenManager.confirm();
 			screenManager.select();
     		break;
     		
     	// next entry
     	case 64:
     	case 256:
     	case 16384:
     	case 65536:
     		screenManager.next();
     		break;
     		
 		// back
     	case 262144:
     		screenManager.back();
        	break;
        
        default:
            break;
        }
    }

	/**
	 * Drops the Level and the Random so the next loadScreens builds both afresh, then resets the
	 * image cache and renderer state.
	 */
	public final void release() {
        if (screenManager != null) {
            screenManager.release();
        }
        screenManager = null;
		random = null;
        ImageCache.unload();
		Renderer.release();
	}

	public final void onFlagsChanged(long setFlags, long clearFlags) {
	}

	public final void syncTimer() {
	    ImageCache.frameTime = (int)deltaTime;
	}
	
    public final void update() { 
    	screenManager.draw();
    }

    public final void render() { 
        // The background is filled before the renderer is bound, so it covers the whole screen.
        Game.graphics.setColor(Renderer.backgroundColor);
        Game.graphics.fillRect(0, 0, Game.width, Game.height);
        
        Game.renderer.bind(Game.graphics);
        Renderer.update((int)deltaTime, (int)activeTime);
        Game.renderer.render(activeTime);
        Game.renderer.unbind(Game.graphics);
    }
    
    /**
     * @return the random
     */
    public final static Random getRandom(MainMenu instance) {
        return instance.random;
    }
}
