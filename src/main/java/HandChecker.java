/**
 * Every check reads and writes the GameScreen passed to the constructor. A passing check clears
 * other checks' flags, so the order in which callers run the checks decides which later ones are
 * still on. For values below 30, value / 10 gives the suit, 0 to 2. Values of 30 and above are
 * honors, and -1 marks an empty slot. Most checks read winningHand as 14 entries: four groups of
 * three at 0, 3, 6 and 9, then entries 12 and 13.
 */
public final class HandChecker {
  GameScreen state = null;

  public HandChecker(GameScreen gameState) {
    // Only the reference is stored, so the checks see, and change, the live state.
    state = gameState;
  }

  /**
   * Counts how many entries of an array equal the given value.
   *
   * @param tiles the array of tile values to search through
   * @param targetValue the tile value to count occurrences of
   * @return the number of times targetValue appears in the tiles array
   */
  private static int countValue(int[] tiles, int targetValue) {
    int matches = 0;
    int x = 0;
    // An empty array gives 0. A -1 pad from suitTiles is counted like any other value, so the
    // callers here only ask for values of 0 or more.
    while (x < tiles.length) {
      if (tiles[x] == targetValue) {
        matches++;
      }
      x++;
    }
    return matches;
  }

  /**
   * Collects the hand's tiles of one suit (values suitIndex*10 to
   * suitIndex*10+9), in hand order.
   *
   * @param suitIndex the suit to filter for (tile value / 10)
   * @param useAllTiles if true, scans the whole hand; if false, leaves out
   *        the last two entries
   * @return a 14-entry array of the matching tile values, padded with -1
   */
  private int[] suitTiles(int suitIndex, boolean useAllTiles) {
    // Fourteen slots hold a whole hand even when every tile is in this suit. Callers stop at the
    // first -1.
    int[] suitedTiles = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    int nextIndex = 0;
    int endPosition;
    if (useAllTiles) {
      endPosition = state.winningHand.length;
    } else {
      // Leaving out the last two entries drops entries 12 and 13, which several checks test on
      // their own.
      endPosition = state.winningHand.length - 2;
    }
    // Example: with suitIndex 1, 17 gives 7 and is kept, while 27 gives 17 and 7 gives -3, and
    // both are dropped. Tiles keep their hand order.
    for (int position = 0; position < endPosition; position++) {
      // Only include tiles within the suit's range: suit marker is value / 10
      if (
        state.winningHand[position] < 30
        && (state.winningHand[position] - (suitIndex * 10)) >= 0
        && (state.winningHand[position] - (suitIndex * 10)) < 10
      ) {
        suitedTiles[nextIndex] = state.winningHand[position];
        nextIndex++;
      }
    }
    return suitedTiles;
  }

  /**
   * Checks flag 3: every tile of the hand is 11, 12, 13, 15, 17, 19 or 35.
   * Clears flag 49, and flag 22 when a 35 is in the hand.
   * @return true if the hand qualifies
   */
  public final boolean checkAllGreen() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[3]) {
      returnValue = true;
      int index = 0;
      // Entries 0 to 13 are read, so winningHand needs at least 14 entries.
      while(index<=13) {
        // Tiles below 10 never qualify
        if(state.winningHand[index]<10) {
          returnValue = false;
          break;
        }
        // Nothing from 20 upward except 35, and not 10, 14, 16 or 18
        else if(
          (state.winningHand[index]>=20 && state.winningHand[index]!=35)
          || (state.winningHand[index]==10 || state.winningHand[index]==14
            || state.winningHand[index]==18 || state.winningHand[index]==16)
        ) {
          returnValue = false;
          break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[49] = false;
        if (state.countTiles(5, 35, 0, 13)>0) {
          state.flags[22] = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 11: every tile is an honor (30 or above).
   * Clears flags 48, 18, 55, 73 and 75.
   * @return true if the hand qualifies
   */
  public final boolean checkAllHonors() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[11]) {
      returnValue = true;
      int index = 0;
      // Negative values also fail, since they are below 30.
      while(index<state.winningHand.length) {
        // Any suited tile fails
        if(state.winningHand[index]<30) {
          returnValue = false;
          break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[48] = false;
        state.flags[18] = false;
        state.flags[55] = false;
        state.flags[73] = false;
        state.flags[75] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 13: some suit list holds the suit's values 0, 1, 2, 6, 7
   * and 8 exactly twice each, and entry 13 of the hand is the suit's 4.
   * Clears flags 63, 19, 22, 69, 72, 75 and 76.
   * @return true if the hand qualifies
   */
  public final boolean checkPureTerminalChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[13]) {
      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      suit[0] = suitTiles(0,false);
      suit[1] = suitTiles(1,false);
      suit[2] = suitTiles(2,false);

      for (int suitCounter=0; suitCounter<suit.length; suitCounter++) {
        // suitTiles leaves out entries 12 and 13, so six values held twice each fill all 12
        // remaining slots, and the first 12 tiles are all in this suit. Example for suit 1: 10,
        // 10, 11, 11, 12, 12, 16, 16, 17, 17, 18, 18, with entry 13 equal to 14. Entry 12 is not
        // read.
        if (
          countValue(suit[suitCounter], suitCounter*10)==2
            && countValue(suit[suitCounter], suitCounter*10+1)==2
            && countValue(suit[suitCounter], suitCounter*10+2)==2
            && countValue(suit[suitCounter], suitCounter*10+6)==2
            && countValue(suit[suitCounter], suitCounter*10+7)==2
            && countValue(suit[suitCounter], suitCounter*10+8)==2
        ) {
          if (
            state.winningHand[13]==suitCounter*10+4
          ) {
            returnValue = true;

            state.flags[63] = false;
            state.flags[19] = false;
            state.flags[22] = false;
            state.flags[69] = false;
            state.flags[72] = false;
            state.flags[75] = false;
            state.flags[76] = false;
            break;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 21: every tile is suited (below 30) and odd.
   * Clears flags 48, 68 and 76.
   * @return true if the hand qualifies
   */
  public final boolean checkAllEvenPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[21]) {
      returnValue = true;
      int index = 0;
      // Every suit starts at a multiple of ten, so a raw value has the same parity as its value
      // within the suit: 13 passes and 14 fails.
      while(index<state.winningHand.length) {
        // Honors fail
        if(state.winningHand[index]>=30) {
          returnValue = false;
          break;
        }
        // Even values fail
        else if(state.winningHand[index]%2==0) {
          returnValue = false;
          break;
        }

        index++;
      }
      if(returnValue==true) {
        state.flags[48] = false;
        state.flags[68] = false;
        state.flags[76] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 25: every tile is 6, 7 or 8 of one of the three suits.
   * Clears flags 76 and 36.
   * @return true if the hand qualifies
   */
  public final boolean checkUpperTiles() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[25]) {
      returnValue = true;
      int index = 0;
      while(index<state.winningHand.length) {
        // If any tile is not 06-08 or 16-18 or 26-28
        if(
          state.winningHand[index]!=6 && state.winningHand[index]!=7 && state.winningHand[index]!=8
            && state.winningHand[index]!=16 && state.winningHand[index]!=17
            && state.winningHand[index]!=18
            && state.winningHand[index]!=26 && state.winningHand[index]!=27
            && state.winningHand[index]!=28
        ) {
          returnValue = false;
          break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[76] = false;
        state.flags[36] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 27: every tile is 0, 1 or 2 of one of the three suits.
   * Clears flags 76 and 37.
   * @return true if the hand qualifies
   */
  public final boolean checkLowerTiles() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[27]) {
      returnValue = true;
      int index = 0;
      while(index<state.winningHand.length) {
        // If any tile is not 00-02 or 10-12 or 20-22
        if(
          state.winningHand[index]!=0 && state.winningHand[index]!=1
          && state.winningHand[index]!=2
          && state.winningHand[index]!=10 && state.winningHand[index]!=11
          && state.winningHand[index]!=12
          && state.winningHand[index]!=20 && state.winningHand[index]!=21
          && state.winningHand[index]!=22
        ) {
          returnValue = false;
          break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[76] = false;
        state.flags[37] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 29: two suits each hold a group starting 0,1 followed by
   * a group starting 6,7, and entries 12 and 13 of the hand both equal a
   * value that depends on which two suits matched.
   * Clears flags 70, 72, 76 and 63.
   * @return true if the hand qualifies
   */
  public final boolean checkThreeSuitedTerminalChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[29]) {
      boolean[] sequenceFound = new boolean[3];

      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      suit[0] = suitTiles(0,false);
      suit[1] = suitTiles(1,false);
      suit[2] = suitTiles(2,false);

      for(int suitCounter=0; suitCounter<suit.length; suitCounter++) {
        int nextUp = 0; // 1 once the 0,1 group has been seen
        // length - 3 is 11, so groups at 0, 3, 6 and 9 are read. The 12-tile lists leave no fifth
        // group.
        for(int suitPos=0;; suitPos+=3) { // Step through groups of three
          // At the end of the list
          if(suitPos>=suit[suitCounter].length-3
              || suit[suitCounter][suitPos]==-1) {
            break;
          }
          // The 0,1 group must come first in the list. A 6,7 group seen before it is passed over.
          if(nextUp==0) {
            // Group starting 0,1
            if(
              (suit[suitCounter][suitPos]-(suitCounter*10))==0
                && (suit[suitCounter][suitPos+1]-(suitCounter*10))==1
            ) {
              nextUp = 1;
            }
          }
          else {
            // Group starting 6,7
            if(
              (suit[suitCounter][suitPos]-(suitCounter*10))==6
                && (suit[suitCounter][suitPos+1]-(suitCounter*10))==7
            ) {
              sequenceFound[suitCounter] = true;
              break;
            }
          }
        }
      }

      // The pair must be value 4 of the suit without a run: suits 0 and 1 need 24, suits 1 and 2
      // need 4, suits 0 and 2 need 14. When all three suits match, only the first branch is tried.
      if(sequenceFound[0] && sequenceFound[1]) {
        if(state.winningHand[12]==24 && state.winningHand[13]==24) {
          returnValue = true;
        }
      }
      else if(sequenceFound[1] && sequenceFound[2]) {
        if(state.winningHand[12]==4 && state.winningHand[13]==4) {
          returnValue = true;
        }
      }
      else if(sequenceFound[0] && sequenceFound[2]) {
        if(state.winningHand[12]==14 && state.winningHand[13]==14) {
          returnValue = true;
        }
      }

      if(returnValue==true) {
        state.flags[70] = false;
        state.flags[72] = false;
        state.flags[76] = false;
        state.flags[63] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 31: entry 12 or 13 ends in 4, entry 13 is at most 30, and
   * each of the four groups of three holds a tile ending in 4.
   * Clears flags 68 and 76.
   * @return true if the hand qualifies
   */
  public final boolean checkAllFives() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[31]) {
      // Example: 4 and 24 both give 4 here.
      if(
        (state.winningHand[12]%10)==4 || (state.winningHand[13]%10)==4
      ) {
        // 30 still meets this bound, while 31 and above do not.
        if(state.winningHand[13]<=30) {
          int counter = 0;
          // counter runs 0, 3, 6, 9. Finishing all four groups leaves it at 12, while a break
          // leaves it at 9 or less.
          for(; counter<=9; counter+=3) {
            // The group needs a tile ending in 4
            if(
              (state.winningHand[counter]%10)==4
              || (state.winningHand[counter+1]%10)==4
              || (state.winningHand[counter+2]%10)==4
            ) {
              // Keep going
            }
            else {
              break;
            }
          }

          // All four groups passed
          if(counter>9) {
            returnValue = true;
            state.flags[68] = false;
            state.flags[76] = false;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 37: every tile is suited and its value (mod 10) is 0-3.
   * Clears flag 76.
   * @return true if the hand qualifies
   */
  public final boolean checkLowerFour() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[37]) {
      returnValue = true;
      int index = 0;
      // Example: 13 passes because 13 % 10 is 3, while 24 fails.
      while(index<state.winningHand.length) {
        // Honors fail
        if(state.winningHand[index]>=30) {
          returnValue = false;
          break;
        }
        // Values above 3 fail
        else if(state.winningHand[index]%10>3) {
          returnValue = false;
          break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[76] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 39: marks, per suit, which groups starting at 0, 3 or 6
   * begin with two consecutive tiles, then asks the recursive search
   * whether each suit can take a different one of those starts.
   * @return true if the hand qualifies
   */
  public final boolean checkMixedStraight() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[39]) {
      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      suit[0] = suitTiles(0,false);
      suit[1] = suitTiles(1,false);
      suit[2] = suitTiles(2,false);

      // suitGroups[suit][0..2]: a run starting at 0, 3 or 6 was found
      boolean[][] suitGroups = {
        {false,false,false},
        {false,false,false},
        {false,false,false}
      };
      for(int suitCounter=0; suitCounter<suit.length; suitCounter++) {
        // The end test is suitPos > length - 3, that is above 11, so groups at positions 0, 3, 6
        // and 9 are read. The lists hold at most 12 tiles, so position 9 is the last group that
        // can be filled.
        for(int suitPos=0;; suitPos+=3) { // Step through groups of three
          // At the end of the list
          if(
            suitPos>suit[suitCounter].length-3
              || suit[suitCounter][suitPos]==-1
          ) {
            break;
          }
          else if(
            suit[suitCounter][suitPos] ==suit[suitCounter][suitPos+1]-1
          ) {
            // Only the first two tiles of a group are compared. A -1 pad in the second place never
            // passes, because suit tiles here are 0 or above. % 10 gives the start within the
            // suit: 13 marks column 1 of suit 1. Starts other than 0, 3 and 6 mark nothing.
            if(suit[suitCounter][suitPos]%10==0) {
              suitGroups[suitCounter][0] = true;
            }
            else if(suit[suitCounter][suitPos]%10==3) {
              suitGroups[suitCounter][1] = true;
            }
            else if(suit[suitCounter][suitPos]%10==6) {
              suitGroups[suitCounter][2] = true;
            }
          }
        }
      }

      // Each suit must take a different start, so one suit holding all three starts is not enough
      // by itself.
      returnValue = checkCoverageRecursive(suitGroups);
    }

    return returnValue;
  }

  /**
   * Recursive helper: tries each marked column of the first row, drops
   * that row and column, and recurses until a single cell is left.
   * @param suitGroups the square array to search
   * @return true if some choice leaves a marked last cell, false if none
   * does
   */
  private boolean checkCoverageRecursive(boolean[][] suitGroups) {
    // A single cell decides the result
    if(suitGroups.length==1 && suitGroups[0].length==1) {
      return suitGroups[0][0];
    }
    else {
      // The loop variable is called row but walks the columns of the first row. Each marked column
      // is tried as this row's choice, and the rest must then be covered without that column, so
      // the result is true only when every row gets its own marked column. Example: rows {T,F,F},
      // {T,T,F}, {F,F,T}: column 0 leaves {T,F}, {F,T}, column 0 again leaves {T}, so true.
      for(int row=0; row<suitGroups[0].length; row++) {
        // Nothing marked in the first row
        if(row==suitGroups[0].length-1 && suitGroups[0][row]==false) {
          return false;
        }
        else if(suitGroups[0][row]) {
          // Drop the first row and this column, then recurse
          boolean[][] suitGroupsCopy = new boolean[suitGroups.length-1]
            [suitGroups.length-1];
          // The copy takes its size from the row count for both sides, so the input must be
          // square: 3x3 becomes 2x2, then 1x1.
          for (int j=1; j<suitGroups.length; j++) {
            // x is the write position in the copy and only moves for kept columns, so the columns
            // right of the dropped one shift left by one.
            for (int k=0, x=0; k<suitGroups.length; k++) {
              if (k!=row) {
                suitGroupsCopy[j-1][x] = suitGroups[j][k];
                x++;
              }
            }
          }
          if(checkCoverageRecursive(suitGroupsCopy)) {
            return true;
          }
        }
      }
    }
    // Reached when the last column of the first row is marked but no choice in that row led to a
    // cover.
    return false;
  }

  /**
   * Checks flag 49: all suited tiles of the hand share one suit, and some
   * honor from 30 to 36 appears at least twice.
   * Clears flag 75.
   * @return true if the hand qualifies
   */
  public final boolean checkHalfFlush() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[49]) {
      int suitInUse = -100;

      int nextPos = 0;
      while(nextPos<state.winningHand.length) {
        // The last suited tile in the hand decides the suit
        if(state.winningHand[nextPos]<30) {
          // Integer division gives 1 for 10 to 19, so 17 sets suit 1. The sentinel -100 survives
          // only when no tile is below 30.
          suitInUse = state.winningHand[nextPos] / 10; // Suit marker
        }
        nextPos++;
      }

      // An all-honor hand does not qualify
      if(suitInUse!=-100) {
        // The suit test comes before the count == 13 branch, so a mismatched entry 13 ends the
        // loop before the honor search.
        for(int count=0; count<14; count++) {
          // A suited tile of another suit fails
          if(state.winningHand[count] / 10!=suitInUse
              && state.winningHand[count]<30) {
            break;
          }
          else if(count==13) {
            // Honors 30 to 36 are searched in order, and the first with two or more copies is
            // enough.
            for(int honor=30; honor<37; honor++) {
              if(
                state.countTiles(5, honor, 0,13)>=2) {
                state.flags[75] = false;
                returnValue = true;
                break;
              }
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 51: the hand holds at least one tile of each category:
   * 0-9, 10-19, 20-29, 30-33 and 34-36.
   * @return true if all five categories are present
   */
  public final boolean checkAllTypes() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[51]) {

      int[] categoryFound = {0,0,0,0,0};

      // Example: a hand with 3, 14, 27, 31 and 35 covers all five categories. Values above 36 mark
      // none.
      for(int count=0; count<state.winningHand.length; count++) {
        if(state.winningHand[count]<10) {
          categoryFound[0] = 1;
        }
        else if(state.winningHand[count]<20 && state.winningHand[count]>=10) {
          categoryFound[1] = 1;
        }
        else if(state.winningHand[count]<30 && state.winningHand[count]>=20) {
          categoryFound[2] = 1;
        }
        else if(state.winningHand[count]<34 && state.winningHand[count]>=30) {
          categoryFound[3] = 1;
        }
        else if(state.winningHand[count]<=36 && state.winningHand[count]>=34) {
          categoryFound[4] = 1;
        }
      }

      // Every category must have been seen
      returnValue=true;
      // Every missing category is visited, but a single one is enough to make the result false.
      for(int count=0; count<categoryFound.length; count++) {
        if(categoryFound[count]==0) {
          returnValue=false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 55: every group of three that starts with a suited tile
   * holds a tile ending in 0 or 8, and entry 12 is an honor or ends in 0
   * or 8.
   * @return true if the hand qualifies
   */
  public final boolean checkOutsideHand() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[55]) {
      returnValue = true;
      int index;
      // For 14 entries the bound is 9, so the groups at 0, 3, 6 and 9 are read.
      for(index=0; index<=state.winningHand.length-5; index+=3) {
        // Only groups starting with a suited tile are checked
        if(state.winningHand[index]<30) {
          if(
            (state.winningHand[index]%10)==0
            || (state.winningHand[index]%10)==8
            || (state.winningHand[index+1]%10)==0
            || (state.winningHand[index+1]%10)==8
            || (state.winningHand[index+2]%10)==0
            || (state.winningHand[index+2]%10)==8
          ) {}
          // No tile ending in 0 or 8 in this group
          else {
            returnValue = false;
            break;
          }
        }
      }
      // Entry 12 is tested even after a failing group, and entry 13 is never read.
      if(state.winningHand[12]<30 && (state.winningHand[12]%10)!=0
        && (state.winningHand[12]%10)!=8) {
        returnValue = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 63: entries 12 and 13 are suited, and each of the four
   * groups of three holds three different suited tiles.
   * Clears flag 76.
   * @return true if the hand qualifies
   */
  public final boolean checkAllChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[63]) {
      if(state.winningHand[12]<30 && state.winningHand[13]<30) {
        returnValue = true;
        int iCounterTile = 0;
        // iCounterTile runs 0, 3, 6, 9.
        for(; iCounterTile<=11; iCounterTile+=3) {
          // Any honor in the group fails
          if(
            state.winningHand[iCounterTile]>29
              || state.winningHand[iCounterTile+1]>29
              || state.winningHand[iCounterTile+2]>29) {
            returnValue = false;
            break;
          }
          // Any two equal tiles in the group fail
          else if (state.winningHand[iCounterTile] ==
              state.winningHand[iCounterTile+1] ||
            state.winningHand[iCounterTile] ==
              state.winningHand[iCounterTile+2] ||
            state.winningHand[iCounterTile+1] ==
              state.winningHand[iCounterTile+2]) {
            returnValue = false;
            break;
          }
        }
        if(returnValue == true) {
          state.flags[76] = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 65: at least two of the first four groups are suited
   * triplets whose values (mod 10) are equal.
   * @return true if the hand qualifies
   */
  public final boolean checkDoublePung() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[65]) {
      // Value (mod 10) of each group that is a suited triplet, else -1
      int store[] = {-1,-1,-1,-1};
      for(int pair=0; pair<=9; pair+=3) {
        if(
          state.winningHand[pair]==state.winningHand[pair+1]
              && state.winningHand[pair]==state.winningHand[pair+2]
        ) {
          if(state.winningHand[pair]<30) {
            // Keeping only the value mod 10 lets triplets from different suits match: 5, 5, 5 and
            // 15, 15, 15 both store 5.
            store[pair/3] = state.winningHand[pair]%10;
          }
        }
      }
      // Look for a value shared by two triplets
      for(int count1=0; count1<store.length-1; count1++) {
        // dc starts at 1 to count store[count1] itself, so one later match is enough.
        int dc = 1;
        if(store[count1]!=-1) {
          for(int count2=count1+1; count2<store.length; count2++) {
            if(store[count1]==store[count2]) {
              dc++;
            }
          }
          if(dc>=2) {
            returnValue=true;
            break;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 71: a suit with at least six tiles holds six consecutive
   * values in a row.
   * @return true if the hand qualifies
   */
  public final boolean checkShortStraight() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[71]) {

      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      suit[0] = suitTiles(0,false);
      suit[1] = suitTiles(1,false);
      suit[2] = suitTiles(2,false);

      // Counts down on each consecutive step; below 2 means six in a row
      int tileRun = 6;
      for (int suitCounter = 0; suitCounter<suit.length; suitCounter++) {
        // A filled position 5 means the suit holds at least six of the first 12 tiles. Shorter
        // suits cannot hold a run of six.
        if(suit[suitCounter][5]!=-1) {
          tileRun = 6;
          for (int index=0; index<suit[suitCounter].length; index++) {
            // End of this suit's tiles
            if(suit[suitCounter][index]==-1) {
              break;
            }
            if(index==0) {
              continue;
            }
            // Example: 12, 13, 14, 15, 16, 17 take five steps, from 6 down to 1. A repeated tile
            // such as 13, 13 resets the count, so a duplicate inside a run breaks it.
            if(suit[suitCounter][index]-suit[suitCounter][index-1]==1){
              tileRun--;
              if (tileRun<2) {
                returnValue = true;
                // This break leaves only the inner loop. The other suits are still scanned, but
                // returnValue is never set back to false.
                break;
              }
            }
            else {
              tileRun = 6;
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Counts for flag 72: per suit, once both a group starting 0,1 and a
   * group starting 6,7 have been seen, every further group step adds one.
   * @return the count, or 0 when the check is disabled
   */
  public final int countTwoTerminalChows() {
    int returnValue = 0;

    // Skip when this check is disabled
    if(state.flags[72]) {
      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      suit[0] = suitTiles(0,false);
      suit[1] = suitTiles(1,false);
      suit[2] = suitTiles(2,false);

      for(int suitCounter=0; suitCounter<suit.length; suitCounter++) {
        boolean sequenceFound = false;
        int nextUp = 0;
        // As in checkThreeSuitedTerminalChows, groups at 0, 3, 6 and 9 are read.
        for(int suitPos=0;; suitPos+=3) { // Step through groups of three
          // At the end of the list
          if(
            suitPos>=suit[suitCounter].length-3
              || suit[suitCounter][suitPos]==-1
          ) {
            break;
          }
          // Group starting 0,1
          if(nextUp==0) {
            if(
              (suit[suitCounter][suitPos]-(suitCounter*10))==0
                && (suit[suitCounter][suitPos+1]-(suitCounter*10))==1
            ) {
              nextUp = 1;
            }
          }
          // Group starting 6,7
          if(!sequenceFound) {
            // Here the 6,7 group may come before the 0,1 group, and both tests run on the same
            // group.
            if(
              (suit[suitCounter][suitPos]-(suitCounter*10))==6
                && (suit[suitCounter][suitPos+1]-(suitCounter*10))==7
            ) {
              sequenceFound = true;
            }
          }
          // Once both groups have been seen, every remaining group step adds one, including the
          // step that completed the pair. Example: suit 1 list 10, 11, 12, 16, 17, 18 adds 1, and
          // a further group after them adds another.
          if(nextUp!=0 && sequenceFound) {
            returnValue++;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Counts for flag 73: groups of three equal tiles that are honors 30-33
   * or suited tiles ending in 0 or 8.
   * @return the count, or 0 when the check is disabled
   */
  public final int countPungsOfTerminalsOrHonors() {
    int returnValue = 0;

    // Skip when this check is disabled
    if(state.flags[73]) {
      int iCounterTile = 0;

      for(; iCounterTile<=state.winningHand.length-5; iCounterTile+=3) {
        if(state.winningHand[iCounterTile]>=30) {
          // Honor triplet of 30-33
          if(
            (state.winningHand[iCounterTile]
                ==state.winningHand[iCounterTile+1])
              && (state.winningHand[iCounterTile]
                ==state.winningHand[iCounterTile+2])
              && (
                state.winningHand[iCounterTile]==30
                || state.winningHand[iCounterTile]==31
                || state.winningHand[iCounterTile]==32
                || state.winningHand[iCounterTile]==33
              )
          ) {
            returnValue++;
          }
        }
        // Suited triplet ending in 0 or 8
        else if(
          (state.winningHand[iCounterTile]
              ==state.winningHand[iCounterTile+1])
            && (state.winningHand[iCounterTile]
              ==state.winningHand[iCounterTile+2])
            && ((state.winningHand[iCounterTile]%10)==0
              || (state.winningHand[iCounterTile]%10)==8)
        ) {
          returnValue++;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 75: exactly one of the three suits is missing from the
   * whole hand.
   * @return true if the hand qualifies
   */
  public final boolean checkOneVoidedSuit() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[75]) {
      int emptyGroups = 0;

      // The tiles of each suit in the hand
      int[][] suit = new int[3][];
      // The whole hand is scanned here, including entries 12 and 13.
      suit[0] = suitTiles(0,true);
      suit[1] = suitTiles(1,true);
      suit[2] = suitTiles(2,true);

      for(int suitCounter=0; suitCounter<suit.length; suitCounter++) {
        // If this suit is empty
        if(suit[suitCounter][0]==-1) {
          emptyGroups++;
        }
      }

      // Zero or two missing suits both fail.
      if(emptyGroups==1) {
        returnValue = true;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 6: in the current seat's column, rows 0, 2, 4, ..., 10
   * hold consecutive values of one suit.
   * Clears flags 22, 56, 79, 62, 19, 75 and 76.
   * @return true if the column qualifies
   */
  public final boolean checkSevenShiftedPairs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[6]) {
      // Suit of the first tile if it is suited, else -1
      int suitInUse = -1;

      // Only scoredSeat's column is read: rows 0 to 10 in steps of two. Odd rows and rows 11 to 13
      // are not read.
      if(state.grid[0][state.scoredSeat] < 30
          && state.grid[0][state.scoredSeat] >= 0) {
        suitInUse = state.grid[0][state.scoredSeat] / 10; // Suit marker
      }

      int tileInUse = state.grid[0][state.scoredSeat];

      // Example: 3, 4, 5, 6, 7, 8 in rows 0, 2, ..., 10 pass. 8, 9, 10 fail because 10 / 10 is 1.
      // An honor first tile fails at the first step, because its successor divides to 3, not -1.
      for (int moveCounter = 2; moveCounter<12; moveCounter+=2) {
        // Each tile must follow the previous one in the same suit
        if(state.grid[moveCounter][state.scoredSeat]!=tileInUse+1
            || state.grid[moveCounter][state.scoredSeat]/10 != suitInUse
        ) {
          returnValue = false;
          break;
        }
        else {
          tileInUse = state.grid[moveCounter][state.scoredSeat];
        }
        // The loop always runs, so the result is set on its first pass and only a mismatch clears
        // it.
        returnValue = true;
      }

      if(returnValue == true) {
        state.flags[22] = false;
        state.flags[56] = false;
        state.flags[79] = false;
        state.flags[62] = false;
        state.flags[19] = false;
        state.flags[75] = false;
        state.flags[76] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 8: each of the first 14 tiles is 0, 8, 10, 18, 20 or 28.
   * Clears flags 48, 65, 76, 18, 55 and 73.
   * @return true if the hand qualifies
   */
  public final boolean checkAllTerminals() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[8]) {
      returnValue = true;
      int index = 0;
      while(index<14) {
        if(state.winningHand[index]!=0 && state.winningHand[index]!=8
            && state.winningHand[index]!=10 && state.winningHand[index]!=18
            && state.winningHand[index]!=20 && state.winningHand[index]!=28) {
              returnValue = false;
              break;
        }
        index++;
      }
      if(returnValue==true) {
        state.flags[48] = false;
        state.flags[65] = false;
        state.flags[76] = false;
        state.flags[18] = false;
        state.flags[55] = false;
        state.flags[73] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 14: the hand holds four of each of three suited values
   * that follow each other.
   * Clears flags 24, 69, 64 and 23.
   * @return true if the hand qualifies
   */
  public final boolean checkQuadrupleChow() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[14]) {
      // Values held four times
      int[] quadPos = new int[3];
      int counter = 0;

      // Values are scanned upward, so quadPos comes out ascending and needs no sort. Honors are
      // never looked at. Example: 4, 5 and 6 each held four times pass.
      for(int pair=0; pair<30; pair++) {
        if(state.countTiles(5, pair, 0,13)==4) {
          quadPos[counter] = pair;
          counter++;
        }
      }

      // Fewer than three quads
      if(counter<3) {
        returnValue = false;
      }
      else {
        // The three quad values must be consecutive
        if(quadPos[0]==quadPos[1]-1 && quadPos[1]==quadPos[2]-1) {
          returnValue = true;

          state.flags[24] = false;
          state.flags[69] = false;
          state.flags[64] = false;
          state.flags[23] = false;
        }
        else {
          returnValue = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 15: the open tiles are four suited tiles forming one run
   * within a suit.
   * Clears flags 23, 24 and 48.
   * @return true if the open tiles qualify
   */
  public final boolean checkFourPureShiftedPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[15]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;

      for(int index = 0; index<openTileArea.length; index++) {
        if(openTileArea[index]!=-1) {
          tilesFound++;
        }
      }

      // Are there four tiles in the open tile area?
      if(tilesFound==4) {
        // Sort ascending
        for(int count1=0; count1<openTileArea.length-1; count1++) {
          for(int count2=count1+1; count2<openTileArea.length; count2++) {
            if(openTileArea[count1]>openTileArea[count2]) {
              int temp = openTileArea[count1];
              openTileArea[count1] = openTileArea[count2];
              openTileArea[count2] = temp;
            }
          }
        }
        // Example: 13, 14, 15, 16 pass. 13, 14, 15, 21 fail on the last step.
        int lastTileChecked = openTileArea[0];
        int suitInUse = openTileArea[0] / 10;
        if(lastTileChecked >= 30) {
          returnValue = false;
        }
        else {returnValue=true;
          // The loop does not stop on a miss, but returnValue stays false once set.
          for(int count=1; count<openTileArea.length; count++) {
            if((
              openTileArea[count] == lastTileChecked+1
              && openTileArea[count] / 10 == suitInUse
              && openTileArea[count] < 30
            )) {
              lastTileChecked = openTileArea[count];
            }
            else {
              returnValue = false;
            }
          }
        }
        if(returnValue == true) {
          state.flags[23] = false;
          state.flags[24] = false;
          state.flags[48] = false;
        }
      }
      else {
        returnValue = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 16: with more than three melds, the four sorted meld
   * values of one suit step by one, or else by two.
   * Clears flags 30 and 71.
   * @return true if the melds qualify
   */
  public final boolean checkFourPureShiftedChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[16]) {
      // Four melds are needed, because positions 0 to 3 are all read.
      if(state.meldCount() <= 3) {
        returnValue = false;
      }
      else {
        int[] melds = state.meldTiles();

        // Sort ascending
        for (int count1=0; count1<melds.length-1; count1++) {
          for (int count2=count1+1; count2<melds.length; count2++) {
            if(melds[count1]>melds[count2]) {
              int temp = melds[count1];
              melds[count1] = melds[count2];
              melds[count2] = temp;}
          }
        }

        // Steps of one
        int lastNumberChecked = melds[0] % 10;
        // Example: 12, 13, 14, 15 pass with steps of one. 17, 18, 19, 20 fail on suit, because 20
        // / 10 is 2.
        int suitInUse = melds[0] / 10;
        returnValue = true;
        for (int count=1; count<4; count++) {
          if (
            ((melds[count] % 10) == lastNumberChecked+1)
            && (melds[count] / 10 == suitInUse)
          ) {
            lastNumberChecked = melds[count]%10;
            continue;
          }
          returnValue = false;
          break;
        }
        if(returnValue) {
          state.flags[30] = false;
          state.flags[71] = false;
        }
        else {
          // Steps of two
          lastNumberChecked = melds[0] % 10;
          // Both trackers are reset, because the first loop moved them. Example: 21, 23, 25, 27
          // pass here.
          suitInUse = melds[0] / 10;
          returnValue = true;
          for (int count=1; count<4; count++) {
            if (
              ((melds[count] % 10) == lastNumberChecked+2)
              && (melds[count] / 10 == suitInUse)
            ) {
              lastNumberChecked = melds[count]%10;
              continue;
            }
            returnValue = false;
            break;
          }
          if (returnValue) {
            state.flags[30] = false;
            state.flags[71] = false;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 18: four open tiles, each of the first four groups starts
   * with a 0-type tile (0, 10, 20), an 8-type tile (8, 18, 28) or an
   * honor, and entries 12 and 13 complete the missing kind.
   * Clears flags 48, 73 and 55.
   * @return true if the hand qualifies
   */
  public final boolean checkAllTerminalsAndHonors() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[18]) {
      // The open tiles only supply the count. The kind of each group is read from winningHand.
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for (int index = 0; index < openTileArea.length; index++) {
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      // Exactly four open tiles are needed
      if(tilesFound!=4) {
        returnValue = false;
      }
      else {
        int terminalFound = 0;
        int eightFound = 0;
        int highNumbersGroup = 0;

        // Classify the first tile of each group
        for(int pos=0; pos<12; pos+=3) {
          // Groups start at 0, 3, 6 and 9. Any other suited start returns false at once, without
          // clearing flags. Example: starts 0, 18 and 31 hold all three kinds.
          if(state.winningHand[pos] == 0 || state.winningHand[pos] == 10
              || state.winningHand[pos] == 20) {
            terminalFound = 1;
          }
          else if(state.winningHand[pos] == 8 ||
              state.winningHand[pos] == 18 || state.winningHand[pos] == 28) {
            eightFound = 1;
          }
          else if(state.winningHand[pos] >= 30) {
            highNumbersGroup = 1;
          }
          else {
            return false;
          }
        }

        // All three kinds present
        if(terminalFound != 0 && eightFound != 0 && highNumbersGroup != 0) {
          // Entry 12 must be above 30 or one of 0, 10, 20, 8, 18, 28
          if(
            state.winningHand[12]<=30
              && state.winningHand[12] != 0 && state.winningHand[12] != 10
              && state.winningHand[12] != 20 && state.winningHand[12] != 8
              && state.winningHand[12] != 18 && state.winningHand[12] != 28
          ) {
            returnValue = false;
          }
          else {
            // Entry 13 is not read in this branch.
            returnValue = true;

            state.flags[48] = false;
            state.flags[73] = false;
            state.flags[55] = false;
          }
        }
        else {
          // No honor group: entries 12 and 13 must be honors
          if(terminalFound != 0 && eightFound != 0) {
            // This is the only branch that reads entry 13.
            if(state.winningHand[12]>=30 && state.winningHand[13]>=30) {
              returnValue = true;

              state.flags[48] = false;
              state.flags[73] = false;
              state.flags[55] = false;
            }
          }
          else {
            // No 8-type group: entry 12 must be 8, 18 or 28
            if(terminalFound != 0 && highNumbersGroup != 0) {
              if((state.winningHand[12] != 8 && state.winningHand[12] != 18 &&
                    state.winningHand[12] != 28)) {
                returnValue = false;
              }
              else {
                returnValue = true;

                state.flags[48] = false;
                state.flags[73] = false;
                state.flags[55] = false;
              }
            }
            else {
              // No 0-type group: entry 12 must be 0, 10 or 20
              if(eightFound != 0 && highNumbersGroup != 0) {
                if((state.winningHand[12] != 0 && state.winningHand[12] != 10 &&
                      state.winningHand[12] != 20)) {
                  returnValue = false;
                }
                else {
                  returnValue = true;

                  state.flags[48] = false;
                  state.flags[73] = false;
                  state.flags[55] = false;
                }
              }
              else {
                returnValue = false;
              }
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 22: all 14 tiles are suited and share the suit of the
   * first tile.
   * Clears flags 76 and 75.
   * @return true if the hand qualifies
   */
  public final boolean checkFullFlush() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[22]) {
      int index = state.winningHand[0] / 10; // Suit of the first tile
      returnValue = true;

      // The first tile is an honor
      if (index==3) {
        returnValue = false;
      }
      else {
        for (int count=1; count<=13; count++) {
          if(
            (state.winningHand[count] / 10 != index) ||
              (state.winningHand[count] >= 30)
          ) {
            returnValue = false;
            break;
          }
        }
      }

      if(returnValue == true) {
        state.flags[76] = false;
        state.flags[75] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 23: with more than two melds, some meld value appears
   * exactly three times among the four melds.
   * Clears flags 24 and 69.
   * @return true if the melds qualify
   */
  public final boolean checkPureTripleChow() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[23]) {
      // Positions 0 to 3 of meldTiles are read below.
      if(state.meldCount() <= 2) {
        returnValue = false;
      }
      else {
        int[] melds = state.meldTiles();
        int terminals = 0;

        for (int count=0; count<4; count++) {
          int test = melds[count];
          // Count the other melds with the same value
          for (int count2=0; count2<4; count2++) {
            if(count2==count) {
              continue;
            }
            else if(melds[count2]==test) {
              terminals++;
            }
          }
          // terminals == 2 means three melds hold the value in total. Four equal melds give 3 and
          // do not pass. Example: 12, 12, 12, 25 pass.
          if(terminals == 2) {
            returnValue = true;
            break;
          }
          terminals = 0;
        }

        if(returnValue) {
          state.flags[24] = false;
          state.flags[69] = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 24: with at least three open tiles, three of them form a
   * run within one suit (a duplicated second tile may be skipped).
   * Clears flags 24 and 69.
   * @return true if the open tiles qualify
   */
  public final boolean checkPureShiftedPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[24]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for (int index = 0; index < openTileArea.length; index++) {
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      // Are there less than three tiles in the open tile area?
      if(tilesFound<3) {
        returnValue = false;
      }
      else {
        // Sort ascending
        for (int count1=0; count1<openTileArea.length-1; count1++) {
          for (int count2=count1+1; count2<openTileArea.length; count2++) {
            if(openTileArea[count1]>openTileArea[count2]) {
              int temp = openTileArea[count1];
              openTileArea[count1] = openTileArea[count2];
              openTileArea[count2] = temp;
            }
          }
        }

        // One slot empty (-1 sorts first): the other three must run
        if(openTileArea[0]<0) {
          // Example: -1, 13, 14, 15 pass. -1, 13, 14, 16 fail.
          int lastTileChecked = openTileArea[1];
          int suitInUse = openTileArea[1] / 10;
          if(lastTileChecked>=30) {
            return false;
          }
          returnValue = true;
          for(int count=2; count<4; count++) {
            if((
              openTileArea[count] == lastTileChecked+1
              && openTileArea[count] / 10 == suitInUse
              && openTileArea[count] < 30
            )) {
              lastTileChecked = openTileArea[count];
            }
            else {
              returnValue = false;
              break;
            }
          }
        }
        // Four tiles
        else {
          // Run starting at the first tile
          int lastTileChecked = openTileArea[0];
          int suitInUse = openTileArea[0] / 10;
          returnValue = true;
          // An honor start only marks failure here. The fallback below still runs and returns
          // false, because after sorting the second tile is an honor too.
          if(lastTileChecked >= 30) {
            returnValue = false;
          }
          // tilesNeeded starts at 3, so only the second and third tiles are tested. It becomes 4
          // when the third repeats the second, and the fourth is then compared with the second.
          // Example: 5, 6, 6, 7 pass.
          int tilesNeeded=3;
          for(int count=1; count<tilesNeeded; count++) {
            if((
              openTileArea[count] == lastTileChecked+1
              && openTileArea[count] / 10 == suitInUse
              && openTileArea[count] < 30
            )) {
              lastTileChecked = openTileArea[count];
            }
            else {
              // Second and third tile equal: skip the third
              if(openTileArea[1] == openTileArea[2]
                  && count == 2) {
                tilesNeeded = 4;
              }
              else {
                returnValue = false;
                break;
              }
            }
          }
          // Otherwise a run starting at the second tile
          if(!returnValue) {
            // Covers a first tile that is the odd one out: 4, 6, 7, 8 fail from 4 and pass from 6.
            lastTileChecked = openTileArea[1];
            suitInUse = openTileArea[1] / 10;
            if(lastTileChecked >= 30) {
              return false;
            }
            returnValue = true;
            for(int count=2; count<4; count++) {
              if((
                openTileArea[count] == lastTileChecked+1
                && openTileArea[count] / 10 == suitInUse
                && openTileArea[count] < 30
              )) {
                lastTileChecked = openTileArea[count];
              }
              else {
                returnValue = false;
                break;
              }
            }
          }
        }
        // Flag 24 is also this check's own switch, so after a pass a later call returns false
        // until the flag is set again.
        if(returnValue) {
          state.flags[24] = false;
          state.flags[69] = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 26: each of the first 14 tiles is 3, 4 or 5 of one of the
   * three suits.
   * Clears flags 68 and 76.
   * @return true if the hand qualifies
   */
  public final boolean checkMiddleTiles() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[26]) {

      returnValue = true;

      int iCounterTile = 0;
      for(; iCounterTile<14; iCounterTile++) {
        if(state.winningHand[iCounterTile]!=3
            && state.winningHand[iCounterTile]!=4
            && state.winningHand[iCounterTile]!=5
            && state.winningHand[iCounterTile]!=13
            && state.winningHand[iCounterTile]!=14
            && state.winningHand[iCounterTile]!=15
            && state.winningHand[iCounterTile]!=23
            && state.winningHand[iCounterTile]!=24
            && state.winningHand[iCounterTile]!=25) {
          returnValue = false;
          break;
        }
      }
      if(returnValue == true) {
        state.flags[68] = false;
        state.flags[76] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 28: with at least three melds, either three melds of one
   * suit start at 0, 3 and 6, or three of four melds share a suit and the
   * starts 0, 3 and 6 all appear outside the remaining meld.
   * Clears flags 71 and 72.
   * @return true if the melds qualify
   */
  public final boolean checkPureStraight() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if (state.flags[28]) {
      int[] melds = state.meldTiles();
      int terminals = 0;

      for (int count=0; count<melds.length; count++) {
        if(melds[count] != -1) {
          terminals++;
        }
      }
      // terminals here counts the melds that are not -1.
      if(terminals < 3) {
        returnValue = false;
      }
      else {
        for (int count1=0; count1<melds.length-1; count1++) {
          for (int count2=count1+1; count2<melds.length; count2++) {
            if(melds[count1]>melds[count2]) {
              int temp = melds[count1];
              melds[count1] = melds[count2];
              melds[count2] = temp;
            }
          }
        }

        // One meld missing (-1 sorts first)
        if(melds[0]<0) {
          // Example: -1, 10, 13, 16 pass. -1, 10, 13, 26 fail on suit.
          int suit = melds[1] / 10;
          // Starts at 0, 3 and 6, all in one suit
          if(
            (melds[1] % 10) == 0
              && (melds[2] % 10) == 3 && (melds[3] % 10) == 6
              && (melds[2] / 10) == suit && (melds[3] / 10) == suit
          ) {
            returnValue = true;
          }
        }
        else {
          int suitsInUse[] = {-1,-1,-1,-1};
          // mods maps starts 0, 3 and 6 to 0, 1 and 2. Any other start stays -1 and never meets
          // the start test below.
          int mods[] = {-1,-1,-1,-1};
          for (int count=0; count<melds.length; count++) {
            if((melds[count] % 10) == 0) {
              mods[count] = 0;
            }
            else if((melds[count] % 10) == 3) {
              mods[count] = 1;
            }
            else if((melds[count] % 10) == 6) {
              mods[count] = 2;
            }
            suitsInUse[count] = melds[count] / 10;
          }

          // Find a suit holding at least three melds and remember a meld
          // outside it
          int dc = 0;
          int numberHandVerify = -1;
          int valuesFound = 0;
          // numberHandVerify ends as the last meld outside the suit being tried, or -1 when all
          // four melds share it. It is reset together with dc for each suit.
          for (int value=0; value<3; value++) {
            for(int lookThroughSuits=0; lookThroughSuits<suitsInUse.length;
                lookThroughSuits++) {
              if(suitsInUse[lookThroughSuits] == value) {
                dc++;
              }
              else {
                numberHandVerify = lookThroughSuits;
              }
            }

            if(dc >= 3) {
              valuesFound = 1;
              break;
            }
            dc = 0;
            numberHandVerify = -1;
          }

          if(valuesFound == 0) {
            return false;
          }

          // Every start (0, 3, 6) must appear outside that meld
          int startFound = 0;
          // Each start must come from a meld other than numberHandVerify. Example: sorted 14, 20,
          // 23, 26: suit 2 holds three melds, 14 is set aside, and 20, 23, 26 give starts 0, 3 and
          // 6.
          for (int value=0; value<3; value++) {
            for(int lookThroughSuits=0; lookThroughSuits<mods.length; lookThroughSuits++) {
              if(mods[lookThroughSuits] == value
                  && numberHandVerify != lookThroughSuits) {
                startFound = 1;
                break;
              }
            }

            if(startFound == 0) {
              return false;
            }
            startFound = 0;
          }
          returnValue = true;
        }
        if(returnValue) {
          state.flags[71] = false;
          state.flags[72] = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 30: with more than two melds, three of the sorted melds
   * step by one or by two within a suit (a duplicated second meld may be
   * skipped).
   * @return true if the melds qualify
   */
  public final boolean checkPureShiftedChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[30]) {
      if(state.meldCount() <= 2) {
        returnValue = false;
      }
      else {
        // Sort ascending
        int[] melds = state.meldTiles();
        for (int count1=0; count1<melds.length-1; count1++) {
          for (int count2=count1+1; count2<melds.length; count2++) {
            if(melds[count1]>melds[count2]) {
              int temp = melds[count1];
              melds[count1] = melds[count2];
              melds[count2] = temp;
            }
          }
        }
        // One meld missing (-1 sorts first): test the other three
        if(melds[0]<0) {
          // Values are compared mod 10 and suits by / 10. Example: 11, 12, 13 pass with steps of
          // one and 11, 13, 15 with steps of two. 18, 19, 20 fail on suit.
          int lastTileChecked = melds[1] % 10;
          int suitInUse = melds[1] / 10;
          // Steps of one
          returnValue = true;
          for (int count=2; count<4; count++) {
            if (
              ((melds[count] % 10) == lastTileChecked+1)
              && (melds[count] / 10 == suitInUse)
            ) {
              lastTileChecked = melds[count] % 10;
              continue;
            }
            returnValue = false;
            break;
          }
          if(returnValue) {
            return true;
          }
          // Steps of two
          else {
            lastTileChecked = melds[1] % 10;
            suitInUse = melds[1] / 10;
            returnValue = true;
            for (int count=2; count<4; count++) {
              if ((
                (melds[count] % 10) == lastTileChecked+2
                && (melds[count] / 10 == suitInUse)
              )) {
                lastTileChecked = melds[count] % 10;
                continue;
              }
              returnValue = false;
              break;
            }
          }
        }
        else {
          // Steps of one from the first meld
          int lastTileChecked = melds[0] % 10;
          int suitInUse = melds[0] / 10;
          returnValue = true;
          int iCounter = 1;
          int tilesIn = 3;
          // tilesIn grows to 4 when the second and third melds are equal, so the fourth meld is
          // then compared with the second. Example: 4, 5, 5, 6 pass.
          for(; iCounter<tilesIn; iCounter++) {
            if((melds[iCounter] % 10) == lastTileChecked+1
                && (melds[iCounter] / 10) == suitInUse) {
              lastTileChecked = melds[iCounter] % 10;
            }
            else {
              // Second and third meld equal: skip the third
              if(
                melds[1] == melds[2] && iCounter == 2
              ) {
                tilesIn = 4;
              }
              else {
                returnValue = false;
                break;
              }
            }
          }
          if(returnValue) {
            return true;
          }
          else {
            // Steps of one from the second meld
            lastTileChecked = melds[1] % 10;
            suitInUse = melds[1] / 10;
            returnValue = true;
            // This loop does not stop on a miss, but once returnValue is false it stays false.
            for(int count=2; count<4; count++) {
              if((melds[count] % 10) == lastTileChecked+1
                  && (melds[count] / 10) == suitInUse) {
                lastTileChecked = melds[count] % 10;
              }
              else {
                returnValue = false;
              }
            }

            if(returnValue) {
              return true;
            }
            else {
              // Steps of two from the first meld
              iCounter = 1;
              tilesIn = 3;
              lastTileChecked = melds[0] % 10;
              suitInUse = melds[0] / 10;
              returnValue = true;
              // Same skip of a repeated second meld, with steps of two: 1, 3, 3, 5 pass.
              for(; iCounter<tilesIn; iCounter++) {
                if((melds[iCounter] % 10) == lastTileChecked+2
                    && (melds[iCounter] / 10) == suitInUse) {
                  lastTileChecked = melds[iCounter] % 10;
                } else {
                  if(melds[1] == melds[2] && iCounter == 2) {
                    tilesIn = 4;
                  }
                  else {
                    returnValue = false;
                    break;
                  }
                }
              }
              if(returnValue) {
                return true;
              }
              else {
                // Steps of two from the second meld
                lastTileChecked = melds[1] % 10;
                // Last option, for when the first meld is the odd one out. Example: 1, 4, 6, 8
                // fail every earlier try and pass here.
                suitInUse = melds[1] / 10;
                for(int count=2; count<4; count++) {
                  if((melds[count] % 10) == lastTileChecked+2
                    && (melds[count] / 10) == suitInUse) {
                    lastTileChecked = melds[count] % 10;
                  }
                  else {
                    return false;
                  }
                }
                return true;
              }
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 32: with at least three open tiles, some open tile below
   * 30 equals the value (mod 10) of at least two other suited open tiles.
   * Clears flag 65.
   * @return true if the open tiles qualify
   */
  public final boolean checkTriplePung() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[32]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for (int index = 0; index < openTileArea.length; index++) {
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      // Are there less than three tiles in the open tile area?
      if(tilesFound<3) {
        returnValue = false;
      }
      else {
        for (int firstTile=0; firstTile<openTileArea.length;
            firstTile++) {
          int count = 0;
          int matchingTile = openTileArea[firstTile];
          // Honors are never used as the tile to match against.
          if(matchingTile<30) {
            // The other tile's value mod 10 is compared with matchingTile as it stands, not mod
            // 10. With 4, 14 and 24 open, first tile 4 matches both others, while 14 as the first
            // tile matches nothing.
            for (int secondTile=0; secondTile<openTileArea.length;
                secondTile++) {
              // A tile is not compared with itself
              if(firstTile==secondTile) {
              }
              else if(openTileArea[secondTile] < 30
                  && (openTileArea[secondTile] % 10) == matchingTile) {
                count++;
              }
            }
            if (count >= 2) {
              returnValue = true;
              break;
            }
          }
        }
        if(returnValue) {
          state.flags[65] = false;
        }
      }
    }
    return returnValue;
  }

  /**
   * Checks flag 38: at least three open tiles are honors 30-33.
   * Clears flag 75.
   * @return true if the open tiles qualify
   */
  public final boolean checkBigThreeWinds() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[38]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;

      for(int index = 0; index<openTileArea.length; index++) {
        if (
          openTileArea[index] == 30 || openTileArea[index] == 31 ||
            openTileArea[index] == 32 || openTileArea[index] == 33
        ) {
          tilesFound++;
        }
      }

      if(tilesFound<3) {
        returnValue = false;
      }
      else {
        returnValue = true;
        state.flags[75] = false;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 41: with at least three melds, melds of one value (mod 10)
   * cover all three suits.
   * Clears flag 70.
   * @return true if the melds qualify
   */
  public final boolean checkMixedTripleChow() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[41]) {
      int[] melds = state.meldTiles();
      int tilesFound = 0;
      for(int index = 0; index < melds.length; index++) {
        if(melds[index] != -1) {
          tilesFound++;
        }
      }

      if(tilesFound < 3) {
        returnValue = false;
      }
      else {
        // Sort ascending
        for(int count1=0; count1<melds.length-1; count1++) {
          for(int count2=count1+1; count2<melds.length; count2++) {
            if(melds[count1]>melds[count2]) {
              int temp = melds[count1];
              melds[count1] = melds[count2];
              melds[count2] = temp;}
          }
        }

        int lastTileChecked;
        // One meld missing (-1 sorts first): the other three must share
        // a value
        if(melds[0]<0) {
          // Example: -1, 5, 15, 25 pass. All three share 5 and cover suits 0, 1 and 2.
          lastTileChecked = melds[1] % 10;
          int[] suitCheck = new int[3];
          // The < 3 guard keeps an honor from indexing past suitCheck, so an honor meld covers no
          // suit.
          if(melds[1] / 10 < 3) {
            suitCheck[melds[1] / 10] = 1;
          }
          returnValue = true;
          for(int count=2; count<4; count++) {
            if((melds[count] % 10) != lastTileChecked) {
              returnValue = false;
              break;
            }
            if((melds[count] / 10) < 3) {
              suitCheck[melds[count] / 10] = 1;
            }
          }
          if(returnValue) {
            // Every suit must be covered
            for(int count=0; count<suitCheck.length; count++) {
              if(suitCheck[count]==0) {
                returnValue = false;
                break;
              }
            }
          }

          if(returnValue) {
            state.flags[70] = false;
          }
        }
        else {
          // Melds sharing the first meld's value
          lastTileChecked = melds[0] % 10;
          // Example: 7, 12, 17, 27: meld 7 finds 17 and 27, so every suit is covered although 12
          // does not match.
          returnValue = true;
          int[] returningPosition = new int[3];
          if(melds[0] / 10 < 3) {
            returningPosition[melds[0] / 10] = 1;
          }
          for(int count=1; count<4; count++) {
            if(
              (melds[count] % 10) == lastTileChecked &&
                (melds[count] / 10) < 3) {
              returningPosition[melds[count] / 10] = 1;
            }
          }
          for(int count=0; count<returningPosition.length; count++) {
            if(returningPosition[count] == 0) {
              returnValue = false;
              break;
            }
          }

          if(returnValue) {
            state.flags[70] = false;
          }
          else {
            // Melds sharing the second meld's value
            lastTileChecked = melds[1] % 10;
            // The second meld is tried when the first is the odd one out: 2, 7, 17, 27 pass here.
            returningPosition = new int[3];
            if (melds[1] / 10 < 3) {
              returningPosition[melds[1] / 10] = 1;
            }
            returnValue = true;
            for (int count=2; count<4; count++) {
              if(
                (melds[count] % 10) == lastTileChecked &&
                  (melds[count] / 10) < 3
              ) {
                returningPosition[melds[count] / 10] = 1;
              }
            }
            for (int count=0; count<returningPosition.length; count++) {
              if(returningPosition[count] == 0) {returnValue = false;break;
              }
            }

            if (returnValue) {
              state.flags[70] = false;
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 42: ignoring honors, at least three open tiles cover all
   * three suits and their values (mod 10) form a run.
   * @return true if the open tiles qualify
   */
  public final boolean checkMixedShiftedPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[42]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for(int index = 0; index < openTileArea.length; index++) {
        // Honors are dropped
        if(openTileArea[index] >= 30) {
          // Honors become -1 before the count, so they count toward neither the suits nor the run.
          // This array from openTiles is written here and by the sort below.
          openTileArea[index] = -1;
        }
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      if(tilesFound<3) {
        returnValue = false;
      }
      else {
        // Sort ascending
        for(int count1=0; count1<openTileArea.length-1; count1++) {
          for(int count2=count1+1; count2<openTileArea.length; count2++) {
            if(openTileArea[count1]>openTileArea[count2]) {
              int temp = openTileArea[count1];
              openTileArea[count1] = openTileArea[count2];
              openTileArea[count2] = temp;}
          }
        }

        // One slot empty (-1 sorts first): three tiles left
        if(openTileArea[0]<0) {
          // With three suited tiles, the -1 from an empty slot or a dropped honor sorts to
          // position 0, leaving positions 1 to 3.
          int[] suitCheck = new int[3];
          int[] lastNumberCheck = {-1,-1,-1};
          for(int count=1; count<4; count++) {
            // Every value left is below 30, so value / 10 is 0, 1 or 2 and stays inside suitCheck.
            suitCheck[openTileArea[count] / 10] = 1;
            lastNumberCheck[count-1] = openTileArea[count] % 10;
          }
          // Every suit must be present
          for(int count=0; count<suitCheck.length; count++) {
            if(suitCheck[count]==0) {
              return false;
            }
          }
          // Sort the values and require a run
          for(int count1=0; count1<lastNumberCheck.length-1; count1++) {
            for(int count2=count1+1; count2<lastNumberCheck.length; count2++){
              if(lastNumberCheck[count1]>lastNumberCheck[count2]) {
                int temp = lastNumberCheck[count1];
                lastNumberCheck[count1] = lastNumberCheck[count2];
                lastNumberCheck[count2] = temp;
              }
            }
          }
          // Example: 25, 3 and 14 give values 5, 3 and 4, sorted 3, 4, 5. Suits 2, 0 and 1 are all
          // present, so the check passes.
          for(int count=0; count<lastNumberCheck.length-1; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              return false;
            }
          }
          return true;
        }
        // Four tiles
        else {
          // Four suited tiles over three suits: once every suit is present, exactly one suit
          // appears twice.
          int[] suitCheck = {-1,-1,-1,-1};
          int[] lastNumberCheck = {-1,-1,-1,-1};
          for(int count=0; count<4; count++) {
            suitCheck[count] = openTileArea[count] / 10;
            lastNumberCheck[count] = openTileArea[count] % 10;
          }
          // Every suit must be present
          for(int count=0; count<3; count++) {
            boolean suitVerified = false;
            for(int count2=0; count2<suitCheck.length; count2++) {
              if(suitCheck[count2] == count) {
                suitVerified = true;
              }
            }

            if(!suitVerified) {
              return false;
            }
          }

          // Sort by value, moving the suits along
          for(int count1=0; count1<lastNumberCheck.length-1; count1++) {
            // The suits move with the values so that rep can find where the two tiles of the
            // repeated suit ended up.
            for(int count2=count1+1; count2<lastNumberCheck.length; count2++) {
              if(lastNumberCheck[count1]>lastNumberCheck[count2]) {
                int temp = lastNumberCheck[count1];
                lastNumberCheck[count1] = lastNumberCheck[count2];
                lastNumberCheck[count2] = temp;
                temp = suitCheck[count1];
                suitCheck[count1] = suitCheck[count2];
                suitCheck[count2] = temp;
              }
            }
          }

          // sortedNumbers keeps the values from before either removal. Example: 2, 13, 15, 24 give
          // values 2, 3, 4, 5 with suits 0, 1, 2, 1. rep is {1, 3}, and dropping position 3 leaves
          // 2, 3, 4, so true.
          int[] sortedNumbers = {lastNumberCheck[0], lastNumberCheck[1], lastNumberCheck[2], lastNumberCheck[3]};
          // rep holds the positions of the two tiles that share a suit. Once all suits are present
          // only one such pair exists.
          int[] rep = {-1,-1};
          for(int count2=0; count2<suitCheck.length-1; count2++) {
            for(int count3=count2+1; count3<suitCheck.length; count3++) {
              if(suitCheck[count2]==suitCheck[count3]) {
                rep[0] = count2;
                rep[1] = count3;
              }
            }
          }

          // Drop the second tile of the pair and test for a run
          if(rep[1]<3) {
            // Dropping position 3 needs no shift, because the run test reads only positions 0 to
            // 2.
            for(int count=rep[1]; count<lastNumberCheck.length-1; count++){
              lastNumberCheck[count] = lastNumberCheck[count+1];
            }
          }
          returnValue = true;
          // count < length - 2 compares positions 0 and 1, then 1 and 2, so three values must each
          // rise by one.
          for(int count=0; count<lastNumberCheck.length-2; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              returnValue = false;
              break;
            }
          }
          if(returnValue) {
            return true;
          }
          // Otherwise drop the first tile of the pair
          lastNumberCheck = sortedNumbers;
          // This second try starts from the unshifted values. Example: values 2, 3, 4, 5 with
          // suits 1, 0, 1, 2 give rep {0, 2}. Dropping position 2 leaves 2, 3, 5 and fails, while
          // dropping position 0 leaves 3, 4, 5 and passes.
          if(rep[0]<3) {
            for(int count=rep[0]; count<lastNumberCheck.length-1; count++) {
              lastNumberCheck[count] = lastNumberCheck[count+1];}
          }
          for(int count=0; count<lastNumberCheck.length-2; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              return false;
            }
          }
          return true;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks whether a column with no declared rows becomes a complete
   * hand after filling: no repeated tile, at most nine suited tiles, no
   * two suited tiles with the same value (mod 10), and no suited tile
   * followed by its successor in the next row or by the value two higher
   * two rows on.
   * Clears flags 51, 56, 79 and 62 and sets knittedHand.
   * @param column the column to check
   * @return true if the column qualifies
   */
  public final boolean checkKnitted(int column) {
    boolean complete = false;

    // Only columns without declared rows are checked
    if(state.declaredRows[column] <= 0) {
      // A column with declared rows returns false without being filled. fillColumn runs before any
      // test reads rows 0 to 13.
      state.fillColumn(column, 0, 13);
      // No tile may appear twice
      boolean duplicationFound = false;
      for(int from = 0; from < 14; from++) {
        for(int to = 0; to < 14; to++) {
          // The break leaves only the inner loop, but duplicationFound stays true.
          if(state.grid[to][column] == state.grid[from][column]) {
            if(from != to) {
              duplicationFound = true;
              break;
            }
          }
        }
      }
      if(!duplicationFound) {
        // At most nine suited tiles
        int c = 0;
        // Example: with ten suited tiles the method returns false as soon as the tenth is counted.
        for(int index = 0; index < 14; index++) {
          if(state.grid[index][column] < 30) {
            c++;
          }
          if(c > 9) {
            return false;
          }
        }
        // No two suited tiles with the same value (mod 10)
        for(int from = 0; from < 14; from++) {
          // Together with the limit of nine, each suited tile has a value mod 10 of its own.
          // Example: 3 and 23 together fail.
          for(int to = 0; to < 14; to++) {
            if(
              state.grid[from][column] % 10 == state.grid[to][column]
                % 10
                && to != from
                && state.grid[from][column] < 30
                && state.grid[to][column] < 30
            ) {
              return false;
            }
          }
        }

        // No suited tile followed by its successor, or by the value two
        // higher two rows on
        for (int from = 0; from < 12; from++) {
          // from stops at 11 so that from + 2 stays within row 13. Example: 13 in row 4 fails with
          // 14 in row 5 or with 15 in row 6.
          if (
            state.grid[from][column] < 30 &&
            (
              state.grid[from][column] ==
                state.grid[from + 1][column] - 1
              || state.grid[from][column]
                == state.grid[from + 2][column] - 2
            )
          ) {
            return false;
          }
        }

        complete = true;

        state.flags[51] = false;
        state.flags[56] = false;
        state.flags[79] = false;
        state.flags[62] = false;

        // knittedHand is only ever set to true here. A failing column leaves it as it was.
        state.knittedHand = true;
      }
    }

    return complete;
  }

  /**
   * Checks flag 48: there are exactly four open tiles.
   * @return true if the open tiles qualify
   */
  public final boolean checkAllPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[48]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for (int index = 0; index < openTileArea.length; index++) {
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      if(tilesFound==4) {
        returnValue = true;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 50: with more than two melds, the meld values cover all
   * three suits and their values (mod 10) form a run.
   * @return true if the melds qualify
   */
  public final boolean checkMixedShiftedChows() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[50]) {
      // At least three melds are needed. The branches below read positions 0 to 3 of the sorted
      // melds, where -1 marks a missing one.
      if(state.meldCount() <= 2) {
        returnValue = false;
      }
      else {
        // Sort ascending
        int[] melds = state.meldTiles();
        for(int count1=0; count1<melds.length-1; count1++) {
          for(int count2=count1+1; count2<melds.length; count2++) {
            if(melds[count1]>melds[count2]) {
              int temp = melds[count1];
              melds[count1] = melds[count2];
              melds[count2] = temp;}
          }
        }

        // One meld missing (-1 sorts first): three melds left
        if(melds[0]<0) {
          // Same three-entry test as checkMixedShiftedPungs. Example: 3, 14, 25 give suits 0, 1, 2
          // and values 3, 4, 5, so true.
          int[] suitCheck = new int[3];
          int[] lastNumberCheck = {-1,-1,-1};
          for(int count=1; count<4; count++) {
            suitCheck[melds[count] / 10] = 1;
            lastNumberCheck[count-1] = melds[count] % 10;
          }
          // Every suit must be present
          for(int count=0; count<suitCheck.length; count++) {
            if(suitCheck[count]==0) {
              return false;
            }
          }
          // Sort the values and require a run
          for(int count1=0; count1<lastNumberCheck.length-1; count1++) {
            for(int count2=count1+1; count2<lastNumberCheck.length; count2++){
              if(lastNumberCheck[count1]>lastNumberCheck[count2]) {
                int temp = lastNumberCheck[count1];
                lastNumberCheck[count1] = lastNumberCheck[count2];
                lastNumberCheck[count2] = temp;
              }
            }
          }
          for(int count=0; count<lastNumberCheck.length-1; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              return false;
            }
          }
          return true;
        }
        else {
          int[] suitCheck = {-1,-1,-1,-1};
          int[] lastNumberCheck = {-1,-1,-1,-1};
          for(int count=0; count<4; count++) {
            suitCheck[count] = melds[count] / 10;
            lastNumberCheck[count] = melds[count] % 10;
          }
          // Every suit must be present
          for(int count=0; count<3; count++) {
            boolean suitVerified = false;
            for(int count2=0; count2<suitCheck.length; count2++) {
              if(suitCheck[count2] == count) {
                suitVerified = true;
              }
            }

            if(!suitVerified) {
              return false;
            }
          }

          // Sort by value, moving the suits along
          for(int count1=0; count1<lastNumberCheck.length-1; count1++) {
            for(int count2=count1+1; count2<lastNumberCheck.length; count2++) {
              if(lastNumberCheck[count1]>lastNumberCheck[count2]) {
                int temp = lastNumberCheck[count1];
                lastNumberCheck[count1] = lastNumberCheck[count2];
                lastNumberCheck[count2] = temp;
                temp = suitCheck[count1];
                suitCheck[count1] = suitCheck[count2];
                suitCheck[count2] = temp;
              }
            }
          }

          int[] sortedNumbers = {lastNumberCheck[0], lastNumberCheck[1], lastNumberCheck[2], lastNumberCheck[3]};
          // As in checkMixedShiftedPungs, rep holds the positions of the one pair of melds in the
          // same suit after sorting by value.
          int[] rep = {-1,-1};
          for(int count2=0; count2<suitCheck.length-1; count2++) {
            for(int count3=count2+1; count3<suitCheck.length; count3++) {
              if(suitCheck[count2]==suitCheck[count3]) {
                rep[0] = count2;
                rep[1] = count3;
              }
            }
          }

          // Drop the second meld of the pair and test for a run
          if(rep[1]<3) {
            // Nothing shifts when rep[1] is 3, because the run test reads only positions 0 to 2.
            for(int count=rep[1]; count<lastNumberCheck.length-1; count++){
              lastNumberCheck[count] = lastNumberCheck[count+1];
            }
          }
          returnValue = true;
          for(int count=0; count<lastNumberCheck.length-2; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              returnValue = false;
              break;
            }
          }
          if(returnValue) {
            return true;
          }
          // Otherwise drop the first meld of the pair
          lastNumberCheck = sortedNumbers;
          // Retries with the other meld of the pair dropped, starting from the values saved before
          // the first removal.
          if(rep[0]<3) {
            for(int count=rep[0]; count<lastNumberCheck.length-1; count++) {
              lastNumberCheck[count] = lastNumberCheck[count+1];}
          }
          for(int count=0; count<lastNumberCheck.length-2; count++) {
            if(lastNumberCheck[count] != lastNumberCheck[count+1]-1) {
              return false;
            }
          }
          return true;
        }
      }
    }
    return returnValue;
  }

  /**
   * Checks flag 54: with at least two open tiles, at least two of them
   * are 34 or above.
   * Clears flag 59.
   * @return true if the open tiles qualify
   */
  public final boolean checkTwoDragonPungs() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[54]) {
      int[] openTileArea = state.openTiles();
      int tilesFound = 0;
      for (int index = 0; index < openTileArea.length; index++) {
        if (openTileArea[index] != -1) {
          tilesFound++;
        }
      }

      if(tilesFound>=2) {
        int honorsTilesFound = 0;
        for (int index = 0; index < openTileArea.length; index++) {
          // Empty -1 slots never reach 34, so only real tiles count.
          if (openTileArea[index] >= 34) {
            honorsTilesFound++;
          }
        }

        if(honorsTilesFound>=2) {
          state.flags[59] = false;
          returnValue = true;
        }
        else {
          returnValue = false;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 56: with selfDrawn on, the current seat has no declared
   * rows, or every third of its declared rows is empty (-1).
   * Clears flags 62 and 80.
   * @return true if the seat qualifies
   */
  public final boolean checkFullyConcealedHand() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[56]) {

      if(state.selfDrawn) {
        if(state.declaredRows[state.scoredSeat] <= 0) {
          state.flags[62] = false;
          state.flags[80] = false;
          returnValue = true;
        }
        else {
          // Example: 6 declared rows need rows 0 and 3 both -1. With 7, rows 0, 3 and 6 are read
          // but declaredRows / 3 is 2, so exactly two of them must be -1.
          int neededRequired = state.declaredRows[state.scoredSeat] / 3;
          int getAllContent = 0;
          for(int remainingAllBonus = 0; remainingAllBonus < state.declaredRows[state.scoredSeat];
              remainingAllBonus+=3) {
            // Count the empty slots at the start of each group
            if(state.grid[remainingAllBonus][state.scoredSeat] == -1) {
              getAllContent++;
            }
          }
          if(neededRequired == getAllContent) {
            state.flags[62] = false;
            state.flags[80] = false;
            returnValue = true;
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 58: the current seat's row-13 tile has no matches and does
   * not appear after the declared rows in the columns of seats 0 and 1.
   * @return true if the tile qualifies
   */
  public final boolean checkLastTile() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[58]) {
      int countOfHonor = state.countMatches
        (state.grid[13][state.scoredSeat]);
      if(countOfHonor!=0) {
        return false;
      }

      // Only the columns of seats 0 and 1 are scanned, whatever scoredSeat is, from each seat's
      // declared rows up to row 12.
      for(int bestPos=0; bestPos<2; bestPos++) {
        for(int count=state.declaredRows[bestPos];
          count<13; count++) {
          if(state.grid[13][state.scoredSeat]==state.grid[count][bestPos])
          {
            return false;
          }
        }
      }
      // Reaching this line means countOfHonor is 0, so this test always passes.
      if(countOfHonor==0) {
        returnValue = true;
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 62: with selfDrawn off, the current seat has no declared
   * rows, or every third of its declared rows is empty (-1).
   * @return true if the seat qualifies
   */
  public final boolean checkConcealedHand() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[62]) {

      if(!state.selfDrawn) {
        if(state.declaredRows[state.scoredSeat] > 0) {
          returnValue = true;
          // Every slot read must be -1. Unlike checkFullyConcealedHand, the count is not compared
          // with declaredRows / 3.
          for(int index = 0; index < state.declaredRows[
            state.scoredSeat]; index += 3) {
            // Any filled slot fails
            if(state.grid[index][state.scoredSeat] != -1) {
              returnValue = false;
              break;
            }
          }
        } else {
          returnValue = true;
        }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 64: some tile of the hand appears four times.
   * @return true if the hand qualifies
   */
  public final boolean checkTileHog() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[64]) {

      boolean quadExists = false;

      for(int index = 0; index < 14; index++) {
        // Stops at the first value whose total is exactly four.
        int total = state.countTiles(5, state.winningHand[index], 0, 13);
        if(total == 4) {
          quadExists = true;
          break;
        }
      }

      if(quadExists) {
        returnValue = true;
      }
    }

    return returnValue;
  }

  /**
   * Counts the current seat's declared rows holding -1 plus the groups of three
   * equal tiles after them, one fewer when selfDrawn is off and playerWinningGroup
   * is 3.
   * @return the count
   */
  public final int countConcealedPungs() {
    int emptySlots = 0;
    int triplets = 0;

    // This count does not depend on any flag, and it reads every declared row, not only every
    // third.
    for(int index = 0; index < state.declaredRows[state.scoredSeat]; index++) {
      if(state.grid[index][state.scoredSeat] == -1) {
        emptySlots++;
      }
    }
    // Groups start at declaredRows and step by three while below 12. Example: with 3 declared
    // rows, the groups at 3, 6 and 9 are tested.
    for(int index = state.declaredRows[state.scoredSeat]; index < 12; index += 3) {
      if(state.winningHand[index] == state.winningHand[index+1]
          && state.winningHand[index+1] == state.winningHand[index+2]) {
        triplets++;
      }
    }
    if(!state.selfDrawn && state.playerWinningGroup == 3) {
      triplets--;
    }

    return emptySlots + triplets;
  }

  /**
   * Checks flag 68: none of the first 14 tiles is 0, 10, 20, 8, 18, 28 or
   * an honor.
   * Clears flag 76.
   * @return true if the hand qualifies
   */
  public final boolean checkAllSimples() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[68]) {
      // An early return leaves flag 76 untouched. It is cleared only when all 14 tiles pass.
      for(int index=0; index<14; index++) {
        if(state.winningHand[index] == 0 || state.winningHand[index] == 10 || state.winningHand[index] == 20)
        { return false; }
        else if(state.winningHand[index] == 8 || state.winningHand[index] == 18 || state.winningHand[index] == 28)
        { return false; }
        else if(state.winningHand[index] >= 30)
        { return false; }
      }

      state.flags[76] = false;
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Counts for flag 69: with more than one meld, the meld values that
   * appear exactly twice among the four melds.
   * @return the count, or 0 when the check is disabled
   */
  public final int countPureDoubleChows() {
    int returnValue = 0;

    // Skip when this check is disabled
    if(state.flags[69]) {

      if(state.meldCount() <= 1) {
        returnValue = 0;
      }
      else {
        int[] melds = state.meldTiles();

        int tilesFound = 0;
        // A matched meld is set to -1 so that each pair counts once. A later pass whose own value
        // is -1 finds nothing, because blanked entries never match. Example: 12, 12, 25, 25 give
        // 2.
        for(int index1=0; index1<4; index1++) {
          int value1 = melds[index1];
          for(int index2=0; index2<4; index2++) {
            if(index2 == index1) { continue; }
            int value2 = melds[index2];
            // Count each match once and blank it out
            if(value2==value1 && melds[index2] != -1)
            { tilesFound++;
              melds[index2] = -1; continue; }
          }
          // tilesFound is reset only after exactly one match. A value held three or four times
          // leaves it above one for the rest of the loop, so 12, 12, 12, 25 give 0.
          if(tilesFound == 1)
          { tilesFound = 0; returnValue++; }
        }
      }
    }

    return returnValue;
  }

  /**
   * Counts for flag 70: among the first three melds, those followed by a
   * different meld with the same value (mod 10).
   * @return the count, or 0 when the check is disabled
   */
  public final int countMixedDoubleChows() {
    int returnValue = 0;

    // Skip when this check is disabled
    if(state.flags[70]) {
      if(state.meldCount() <= 1) {
        returnValue = 0;
      }
      else {
        int[] melds = state.meldTiles();

        // Each of the first three melds adds at most one. Example: 5, 15, 25, 33 give 2: 5 finds
        // 15, 15 finds 25, and 25 has nothing after it. Equal melds are skipped, so 5 and 5 add
        // nothing.
        for(int index1=0; index1<3; index1++) {
          int meld1Mod = melds[index1] % 10;
          for(int index2=index1+1; index2<4; index2++) {
            // Same value (mod 10), different tile
            if(melds[index2] % 10 == meld1Mod
                && melds[index2] != melds[index1]) {
              returnValue++;
              break;
            }
          }
        }
      }
    }

    return returnValue;
  }

  /**
   * Counts for flag 74: the current seat's declared rows holding -10.
   * @return the count, or 0 when the check is disabled
   */
  public final int countMeldedKongs() {
    int returnValue = 0;

    // Skip when this check is disabled
    if(state.flags[74]) {
      for(int index = 0; index<state.declaredRows[state.scoredSeat]; index++) {
        // Only the -10 marker is counted. Other negative markers such as -1 are not.
        if(state.grid[index][state.scoredSeat] == -10) {
          returnValue++;
        }
      }
    }
    return returnValue;
  }

  /**
   * Checks flag 76: none of the first 14 tiles is an honor.
   * @return true if the hand qualifies
   */
  public final boolean checkNoHonors() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[76]) {
      // returnValue is rewritten for each tile until an honor appears, so the result shows whether
      // the loop reached the end without one.
      for(int index = 0; index < 14; index++) {
        // Any honor fails
        if(state.winningHand[index] >= 30) {
          returnValue = false;
          break;
        }
        else { returnValue = true; }
      }
    }

    return returnValue;
  }

  /**
   * Checks flag 78: collects the suited runs of three after the current
   * seat's declared rows; when playerWinningGroup or opponentWinningGroup is 2, the current
   * seat's row-13 tile must follow one of them.
   * @return true if the tile qualifies
   */
  public final boolean checkClosedWait() {
    boolean returnValue = false;

    // Skip when this check is disabled
    if(state.flags[78]) {
      // First tiles of the runs found
      int[] sequenceTiles = {-1,-1,-1,-1};
      int matchingTiles = 0;

      // Starting from declaredRows 0, at most four groups fit below index 12, which is the size of
      // sequenceTiles.
      for(int index = state.declaredRows[state.scoredSeat]; index < 12; index+=3) {
        // Three consecutive tiles
        if(state.winningHand[index] == state.winningHand[index+1]-1
            && state.winningHand[index+1] ==
            state.winningHand[index+2]-1) {
          if(state.winningHand[index]<30) {
            sequenceTiles[matchingTiles] = state.winningHand[index];
            matchingTiles++;
          }
        }
      }

      if(state.playerWinningGroup == 2) {
        for(int index=0; index<sequenceTiles.length; index++) {
          // The row-13 tile must be the middle of a run: run 14, 15, 16 matches 15.
          if(sequenceTiles[index] != -1 && state.grid[13][
            state.scoredSeat] == sequenceTiles[index] + 1) {
            returnValue = true;
            break;
          }
        }
      }
      // Both winning-group tests use the same rule, and either being 2 is enough. When neither is
      // 2 the result stays false.
      if(state.opponentWinningGroup == 2) {
        for(int index=0; index<sequenceTiles.length; index++) {
          if(sequenceTiles[index] != -1 && state.grid[13][
            state.scoredSeat] == sequenceTiles[index] + 1) {
            returnValue = true; break;
          }
        }
      }
    }

    return returnValue;
  }
}
