/*
 * Draws the game board and runs its animations as a queue of phases. drawFrame takes one phase off
 * actionQueue when none is current and advances it by one frame per call. The phase stays current
 * until its branch sets currentPhase to null. Work is added through queueEvents, queueTiles,
 * markCell, requestStop and stepGame, and the Vector lists hold the cells or tiles each phase
 * works on. Moving tiles are drawn over erased cells, so drawBoard must have painted the whole
 * board first. Drawing locks model, as GameTimer does around stepGame, so board changes and
 * drawing do not interleave.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//Everything that happens 'inside' the board
public class GameScreen extends BaseScreen {
    private int offsetX=5, offsetY=5; //for positioning the board relative to its container
	public Queue actionQueue = new Queue(); //queue of phases to process
    public Phase currentPhase=null; //the active phase being handled
    /**
     * drawFrame dispatches only on kind, so each of these instances is reused every time its phase
     * is enqueued.
     */
    public Phase phaseMergePending = new Phase() { { kind = 0; } }; //phase type for queuing merge actions
    public Phase phaseRedraw = new Phase() { { kind = 4; } }; //phase type for triggering redraw
    public Phase phaseRunEffects = new Phase() { { kind = 1; } }; //phase type for running clear effects
    public Phase phaseFallDown = new Phase() { { kind = 2; } }; //phase type for falling animation
    public Phase phaseRiseUp = new Phase() { { kind = 3; } }; //phase type for rising animation
    public Phase phaseStop = new Phase() { { kind = 5; } }; //phase type for stopping game
    public Vector pendingEvents = new Vector(); //list of events pending processing
    public Vector pendingMarks = new Vector(); //list of cell markings pending processing
    public Vector activeTiles = new Vector(); //list of tiles currently running the clear animation
    public Vector fallingTiles = new Vector(); //list of tiles currently falling
    public Vector risingTiles = new Vector(); //list of tiles currently moving sideways
    /**
     * drawFrame reads animStep.value directly as a sprite region index for clearing tiles, and a
     * reading of 14 ends the clear phase.
     */
    public TickCounter animStep, idleStep; //animation step counters
    public SpriteSheet backdrop; //background image
	/**
	 * Set when gravity ends with no moves left; drawFrame acts on it only after actionQueue
	 * drains, so queued animations still play.
	 */
	public boolean pendingGameOver=false;

    public GameScreen() {
        animStep = new TickCounter();
        animStep.maxValue = 17;
        animStep.minValue = 14;
        animStep.value = 15;
        animStep.setPeriod(100);
        idleStep = new TickCounter();
        idleStep.maxValue = 1;
        idleStep.minValue = 0;
        idleStep.value = 0;
        idleStep.setPeriod(100);
		messageBox.textSize=2;
		messageBox.bordered=true;
		messageBox.addLine(GameUtil.getString(4));
		messageBox.addLine(GameUtil.getString(5));
		messageBox.addLine(GameUtil.getString(6));
		messageBox.addLine(GameUtil.getString(7));
	}

	/**
	 * Erases one cell by clipping to its rectangle and drawing the backdrop at the origin, so only
	 * that cell's part of the image shows. Cell coordinates are relative to the current
	 * translation. The caller's clip is restored so later drawing is not confined to the cell.
	 */
	private void drawCellOverlay(Graphics g, int col, int row) {
        int tmpx=g.getClipX(), tmpy=g.getClipY(), 
        tmpw=g.getClipWidth(), tmph=g.getClipHeight();
        GameUtil.setClip(col*model.cellWidth, row*model.cellHeight, model.cellWidth, model.cellHeight, g);
        backdrop.drawAt(g, 0, 0);
        GameUtil.setClip(tmpx, tmpy, tmpw, tmph, g);
    }
    /**
     * Repaints each listed cell from the board's current state, then empties the list, so each
     * mark is drawn once.
     */
    private void drawPendingTiles(Graphics g, Vector hitMap) {
        Board board = (Board)model;
        for (int i=0; i < hitMap.size(); i++) {
            Mark p = (Mark)hitMap.elementAt(i);
            int type = board.cells[p.col][p.row].type;
            // Busy and empty cells show only the backdrop; type 18 gets the backdrop painted
            // under the tile first.
            if (board.cells[p.col][p.row].busy || type == Board.EMPTY) {
                drawCellOverlay(g, p.col, p.row);
            } else {
                if (type == 18)drawCellOverlay(g, p.col, p.row);
                tileSprites.drawRegion(g, p.col*model.cellWidth, p.row*model.cellHeight, type);
            }
        }
        hitMap.removeAllElements();
    }

    public void drawFrame(Graphics g) {
        if (actionQueue == null)return;
        Board board = (Board)model;
        StageLevel stage = (StageLevel)inputHandler;
        synchronized(model) {
			//process game
            if (currentPhase == null && actionQueue.isEmpty() == false) {
                currentPhase = (Phase)(actionQueue.dequeue());
            }
			//we need to save clipping area and restore it at the end
            int tmpx=g.getClipX(), tmpy=g.getClipY(), 
            tmpw=g.getClipWidth(), tmph=g.getClipHeight();
            // Widening the clip to the whole screen keeps phase drawing and the info text from
            // being cut off by the repaint clip.
            GameUtil.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight, g);
            // From here on, cell positions (col times cellWidth) are shifted 5 pixels right and
            // down so they sit inside the frame.
            g.translate(offsetX, offsetY);
            if (currentPhase != null) {
                if (currentPhase.kind == 0) {//merge event
					//draw pending hits
                    drawPendingTiles(g, pendingEvents);
                    // A merge phase finishes within a single frame.
                    currentPhase = null;
                } else if (currentPhase.kind == 1) {//run get rid off effects
                    //run during the animation
                    for (int i=0; i < activeTiles.size(); i++) {
                        // Each tile is erased and then drawn with region animStep.value; at 14 the
                        // cell is only erased. For example, at value 16 every tile in activeTiles
                        // shows region 16 this frame.
                        int st = animStep.value;
                        Mark p = (Mark)activeTiles.elementAt(i);
                        drawCellOverlay(g, p.col, p.row);
                        if (st != 14) {
                            tileSprites.drawRegion(g, p.col*model.cellWidth, p.row*model.cellHeight, st);
                        }
                    }
                    // At 14 the cells are erased once more and the list is emptied. The counter is
                    // then stopped and set back to 15, ready for the next queueTiles.
                    if (animStep.value == 14 ) {
                        //redraw cell
                        for (int i=0; i < activeTiles.size(); i++) {
                            Mark p = (Mark)activeTiles.elementAt(i);
                            drawCellOverlay(g, p.col, p.row);
                        }
                        activeTiles.removeAllElements();
                        animStep.value = animStep.minValue;
                        animStep.enabled = false;
                        animStep.value = 15;
                        currentPhase = null;
                    }
                } else if (currentPhase.kind == 2) {//fall down
                    for (int i=0; i < fallingTiles.size(); i++) {
                        FallingTile ft = (FallingTile)fallingTiles.elementAt(i);
                        ft.y += ft.speed;
                        // Speed grows by 2 per frame while below 12, so a tile starting at 0 moves
                        // 0, 2, 4 and so on up to 12 pixels, then 12 per frame.
                        if (ft.speed < 12)ft.speed += 2;
                        if (ft.y >= ft.targetY) {//finished
                            // Decrementing i after removal keeps the loop from skipping the
                            // element that shifts into slot i.
                            fallingTiles.removeElementAt(i);i--;
                            int tcol = ft.x / model.cellWidth;
                            // y may overshoot targetY, so up to three cells are erased upward from
                            // the row y is in, and the tile is then drawn snapped to its target.
                            // With 16-pixel cells, y at 52 and a target of 48, rows 3, 2 and 1 are
                            // erased.
                            int trow = ft.y / model.cellHeight;
                            int cnt = 0;
                            while (trow >= 0 && trow < model.rows && cnt < 3) {
								drawCellOverlay(g, tcol, trow);
								trow--;cnt++;
                            }
                            tileSprites.drawRegion(g, ft.targetX, ft.targetY, ft.type);
                            // Clearing busy lets drawBoard and drawPendingTiles show this cell's
                            // tile again.
                            board.cells[ft.targetX / model.cellWidth][ft.targetY / model.cellHeight].busy = false;
                            if (fallingTiles.isEmpty()) {//check if more gravity is needed
                                currentPhase = null;
                                // After the last tile lands, collectRising fills risingTiles. If
                                // nothing has to move, the board is checked for moves; otherwise a
                                // rise phase is queued.
                                board.collectRising(risingTiles);
                                if (risingTiles.isEmpty()) {
									// In mode 1 a lack of moves does not end the game; there the
									// level ends when stepGame cannot push a row.
									if (stage.progress.mode!=1 && board.hasMoves()==false){
										pendingGameOver=true;
									}
                                }
                                else {
                                    actionQueue.enqueue(phaseRiseUp);
                                }
                            }
                        }
                        else {
                            // A tile still in flight erases its own cell and the one above it,
                            // wiping the previous frame's image, then draws at its pixel position.
                            int trow = ft.y / model.cellHeight;
                            int tcol = ft.x / model.cellWidth;
                            int cnt = 0;
                            while (trow >= 0 && trow < model.rows && cnt < 2) {
                                drawCellOverlay(g, tcol, trow);
                                trow--; cnt++;
                            }
                            tileSprites.drawRegion(g, ft.x, ft.y, ft.type);
                        }
                    }
                } else if (currentPhase.kind == 3) {//rise up
                    for (int i=0; i < risingTiles.size(); i++) {
                        FallingTile ft = (FallingTile)risingTiles.elementAt(i);
                        // Rising tiles move left toward smaller x and speed up the same way as
                        // falling ones.
                        ft.x -= ft.speed;
                        if (ft.speed < 12)ft.speed += 2;
                        if (ft.x <= ft.targetX) {//finished
                            risingTiles.removeElementAt(i);i--;
                            int trow = ft.targetY / model.cellHeight;
                            // On arrival, the cell right of the target, where the tile last was,
                            // is erased before the tile is drawn at its target.
                            drawCellOverlay(g, ft.targetX / model.cellWidth + 1, trow);
                            tileSprites.drawRegion(g, ft.targetX, ft.targetY, ft.type);
                            if (risingTiles.isEmpty()) {
                                currentPhase = null;
								// checks if a game over condition was identified
								if (stage.progress.mode!=1 
										&& board.hasMoves()==false){
									pendingGameOver=true;
								}
                            }
                        }
                        else {
                            int trow = ft.y / model.cellHeight;
                            // The trail lies to the right, so three cells are erased starting one
                            // column right of x.
                            int tcol = ft.x / model.cellWidth + 1;
                            int cnt = 0;
                            while (tcol >= 0 && tcol < model.columns && cnt < 3) {
                                drawCellOverlay(g, tcol, trow);
                                tcol++; cnt++;
                            }
                            tileSprites.drawRegion(g, ft.x, ft.y, ft.type);
                        }
                    }
                }
                else if (currentPhase.kind == 4) {//redraw
                    // drawBackdrop draws in screen coordinates, so the board offset is undone
                    // around the call and then reapplied.
                    g.translate(-offsetX, -offsetY);
                    drawBackdrop(g);
                    g.translate(offsetX, offsetY);
                    currentPhase = null;
                }
                else if (currentPhase.kind == 5) {//stop
                    // Stopping only sets the stage flag; phases queued after it still run.
                    stage.finished = true;//notify stopping was requested
                    currentPhase = null;
                }
            }
            //draw pending hits
            drawPendingTiles(g, pendingMarks);
            //draw cursor
            tileSprites.drawRegion(g, stats.cursorX * model.cellWidth, 
				stats.cursorY * model.cellHeight, 13);
            g.translate(-offsetX, -offsetY);
            //draw border segments below the board
			int i=0;
            // Region 27 is one pixel wide, so these loops draw strips from x 5 to 59 and from 112
            // to 169. Region 28, which is 53 wide and drawn at x 59 by drawBackdrop, covers the
            // gap between them.
            for(i=0; i<55; i++)tileSprites.drawRegion(g, 5 + i, 200, 27);
            for(i=0; i<58; i++)tileSprites.drawRegion(g, 112 + i, 200, 27);
			//draw info
            int textY = GameUtil.screenHeight - GameUtil.currentFont.charHeight-5;
            int rightX = GameUtil.screenWidth - 46;
            // Mode 1 shows the seconds left at the left and the score 46 pixels from the right
            // edge; other modes show only the score at the left.
            if (stage.progress.mode == 1) {
                int leftX = 7;
                GameUtil.currentFont.drawTextWrapped(g, 
						(String.valueOf(stage.progress.secondsLeft)), leftX, textY, GameUtil.screenWidth);
                GameUtil.currentFont.drawTextWrapped(g, 
						(String.valueOf(stage.progress.score)), rightX, 
                        textY, 
                        GameUtil.screenWidth);
            }
            else {//other modes
                int leftX = 7;
                GameUtil.currentFont.drawTextWrapped(g, 
						String.valueOf(stage.progress.score), leftX, textY, GameUtil.screenWidth);
            }
            
            //restore clipping
            GameUtil.setClip(tmpx, tmpy, tmpw, tmph, g);
            //if game over, notify
			if (pendingGameOver && actionQueue.isEmpty()){
				// The flag is cleared before endLevel so the level ends only once.
				pendingGameOver=false;
				stage.endLevel();
			}
		}
	}
	/////////////////////////
    public void stepGame() {
        // Pushes a new row onto the board and collects the changed cells in marks. On success the
        // cursor moves up one row unless it is on row 0, the bonus grows by one and the marks are
        // queued as a merge phase. When no row can be pushed, the level ends.
        Board board = (Board)model;
        StageLevel stage = (StageLevel)inputHandler;
        Vector marks = new Vector();
        boolean pushed=board.pushRow(marks);
        if(pushed){
            if(stats.cursorY > 0)stats.cursorY--;
			stage.progress.bonus++;
			queueEvents(marks);
		}
		else stage.endLevel();
    }

    /**
     * Needs model to be set, since region sizes come from its cell size. Regions 0 to 4 come from
     * the first row of cells and 13 to 18 from the second, and cell types are drawn with the
     * region of the same number. Regions 20 to 28 are frame pieces cut at fixed pixel positions.
     */
    public void loadAssets() {
        int cw=model.cellWidth, ch=model.cellHeight;
        backdrop = SpriteSheet.load("bkg_dolphins.png", 0);
        tileSprites = SpriteSheet.load("clearit.png", 30);
        int i=0;
        for (i=0; i < 5; i++)tileSprites.defineRegion(i*cw, 0, cw, ch, i);
        int p=13;
        for(i=0; i < 6; i++){tileSprites.defineRegion(i*cw, ch, cw, ch, p);p++;}
        tileSprites.defineRegion(0, 30, 5, 5, 20);
        tileSprites.defineRegion(6, 30, 6, 5, 21);
        tileSprites.defineRegion(0, 36, 5, 22, 22);
        tileSprites.defineRegion(6, 36, 6, 22, 23);
        tileSprites.defineRegion(5, 30, 1, 5, 24);
        tileSprites.defineRegion(6, 35, 6, 1, 25);
        tileSprites.defineRegion(0, 35, 5, 1, 26);
        tileSprites.defineRegion(5, 36, 1, 22, 27);
        tileSprites.defineRegion(12, 30, 53, 22, 28);
    }
    
    ///////////////////////////
	private void drawBackdrop(Graphics g) {
        // Fills the screen white, then draws the corner pieces and repeats 1-pixel regions 165
        // times along the top (x 5 to 169) and 195 times down each side (y 5 to 199).
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        int i=0;
		tileSprites.drawRegion(g, 170, 0, 21);
		tileSprites.drawRegion(g, 0, 200, 22);
		tileSprites.drawRegion(g, 170, 200, 23);
        for (i=0; i < 165; i++) {tileSprites.drawRegion(g, 5+i, 0, 24);}
		for (i=0; i < 195; i++) {
            tileSprites.drawRegion(g, 0, 5+i, 26);
            tileSprites.drawRegion(g, 170, 5+i, 25);
        }
		tileSprites.drawRegion(g, 59, 200, 28);
	}

	/**
	 * Repaints the whole board: first the frame, then every cell. Busy and empty cells show only
	 * the backdrop, since busy tiles are drawn by an animation.
	 */
	public void drawBoard(Graphics g) {
		Board board = (Board)model;
        drawBackdrop(g);
        g.translate(offsetX, offsetY);
		for (int i=0; i < model.columns; i++) {
			for (int j=0; j < model.rows; j++) {
                int type = board.cells[i][j].type;
                if (board.cells[i][j].busy || type == Board.EMPTY) drawCellOverlay(g, i, j);
                else {
                    tileSprites.drawRegion(g, i*model.cellWidth, j*model.cellHeight, type);
                }
			}
		}
		g.translate(-offsetX, -offsetY);
	}
	
	public void markCell(int col, int row) {
        // Nothing is repainted here; the mark is drawn on the next drawFrame.
        pendingMarks.addElement(new Mark(col, row));
    }
    
    //////////////////////
    public void queueEvents(Vector data) {
        // Empty input queues no merge phase.
        if (data.isEmpty())return;
        // Events are added before the phase is queued, so by the time the merge phase can be
        // dequeued its events are already in the list.
        synchronized(pendingEvents) {
            for (int i=0; i < data.size(); i++) {
                pendingEvents.addElement(data.elementAt(i));
            }
            synchronized(actionQueue) {
                actionQueue.enqueue(phaseMergePending);
            }
        }
    }
    
    public void queueTiles(Vector data) {
        for (int i=0; i < data.size(); i++) {
            activeTiles.addElement(data.elementAt(i));
        }
        // The counter is restarted at 15 and enabled before the clear phase is queued, so the
        // animation begins from the same point each time.
        animStep.value = 15;
        animStep.enabled = true;
        actionQueue.enqueue(phaseRunEffects);
    }
    
	public void requestStop() {
        // The stop phase runs only after any phases already queued.
        actionQueue.enqueue(phaseStop);
    }

}
