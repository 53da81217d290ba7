package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the game rests on: what a center pile and a discard pile accept, wild cards, frozen
 * hands and the blocked-game choice.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesEngineTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	Main main;
	GameEngine engine;
	CardLayout layout;

	@Before
	public void setUp() {
		main = new GameDriver().main;
		engine = main.engine;
		layout = engine.layout;
		// Starts from empty piles instead of whatever the started app has dealt.
		layout.initLayout();
	}

	static Card card(int suit, int rank) {
		Card card = new Card();
		card.setSuit(suit);
		card.setRank(rank);
		return card;
	}

	Card wildKing() {
		Card king = card(Card.SUIT_CLUB, 13);
		// The wild flag follows the current wild-card setting, so it must be set after that
		// setting.
		king.setWild(engine.isWildCard(king));
		return king;
	}

	@Test
	public void centerPileTakesAnAceFirstThenTheNextRank() {
		main.settings.wildCard = GameSettings.WILD_CARD_DISABLE;
		// An empty pile takes only an ace; the next card may be any suit.
		assertTrue(engine.enableCenterCard(card(Card.SUIT_SPADE, 1), 0));
		assertFalse(engine.enableCenterCard(card(Card.SUIT_SPADE, 2), 0));
		layout.centerPile[0].pushCard(card(Card.SUIT_HEART, 1));
		assertTrue(engine.enableCenterCard(card(Card.SUIT_CLUB, 2), 0));
		assertFalse(engine.enableCenterCard(card(Card.SUIT_CLUB, 3), 0));
		assertFalse(engine.isWildCard(card(Card.SUIT_CLUB, 13)));
	}

	@Test
	public void wildKingsFollowAnyCardAndStartAPileOnlyWhenAllowed() {
		main.settings.wildCard = GameSettings.WILD_CARD_KINGS;
		Card king = wildKing();
		assertTrue(king.isWild());
		// A wild king starts a pile only when wildCardAce is set.
		assertFalse(engine.enableCenterCard(king, 0));
		main.settings.wildCardAce = true;
		assertTrue(engine.enableCenterCard(king, 0));

		layout.centerPile[1].pushCard(card(Card.SUIT_HEART, 1));
		layout.centerPile[1].pushCard(card(Card.SUIT_HEART, 2));
		assertTrue(engine.enableCenterCard(king, 1));
		// On a 2 the king counts as the next rank, 3.
		engine.setWildCardRank(king, 1);
		layout.centerPile[1].pushCard(king);
		assertEquals(3, king.getWildRank());
		assertTrue(engine.enableCenterCard(card(Card.SUIT_SPADE, 4), 1));

		// Kings wild: a center pile is full at queen.
		for (int rank = 4; rank <= 12; rank++) {
			assertFalse(engine.checkCenterMax(1));
			layout.centerPile[1].pushCard(card(Card.SUIT_SPADE, rank));
		}
		assertTrue(engine.checkCenterMax(1));
	}

	@Test
	public void acesAreDiscardedOnlyWhenTheSettingAllowsIt() {
		main.settings.discardAce = false;
		assertFalse(engine.enableDiscardCard(card(Card.SUIT_SPADE, 1)));
		assertTrue(engine.enableDiscardCard(card(Card.SUIT_SPADE, 9)));
		main.settings.discardAce = true;
		assertTrue(engine.enableDiscardCard(card(Card.SUIT_SPADE, 1)));
	}

	@Test
	public void aHandOfAcesWithNoRoomIsFrozen() {
		main.settings.discardAce = false;
		main.settings.wildCard = GameSettings.WILD_CARD_DISABLE;
		// Every center pile needs a 2, aces cannot be discarded, and the goal top is a 9, so a
		// hand of aces has no move. A 2 in hand ends the freeze.
		for (int i = 0; i < 4; i++) {
			layout.centerPile[i].pushCard(card(Card.SUIT_SPADE, 1));
			layout.handS[i] = card(Card.SUIT_HEART, 1);
		}
		layout.goalPileS.pushCard(card(Card.SUIT_CLUB, 9));
		assertTrue(engine.checkFreezeS());
		layout.handS[4] = card(Card.SUIT_CLUB, 2);
		assertFalse(engine.checkFreezeS());
	}

	@Test
	public void weakestAIPlaysInsteadOfMissingWhenNothingCanBeDiscarded() {
		main.settings.discardAce = false;
		main.settings.wildCard = GameSettings.WILD_CARD_DISABLE;
		layout.goalPileN.pushCard(card(Card.SUIT_CLUB, 9));
		layout.handN[0] = card(Card.SUIT_HEART, 1);
		engine.setTurn(GameEngine.PLAYERN);
		BrainLv0 brain = new BrainLv0(main);
		// Checked many times so a choice that varies between calls would show. With only an ace in
		// hand that cannot be discarded, playing it to the center is the one move.
		for (int i = 0; i < 100; i++) {
			brain.check();
			assertEquals(GameEngine.SELECT_HAND, brain.getSelectFrom());
			assertEquals(GameEngine.SELECT_CENTER, brain.getSelectTo());
		}
	}

	@Test
	public void blockedGameReshufflesOnlyAfterAGoalCardWasPlayed() {
		PanelView panel = main.vPanel;
		main.settings.blockedGame = GameSettings.BLOCKED_GAME_RESHUFFLE;
		// Reshuffling needs both the reshuffle setting and a goal card having been played.
		panel.checkGoalPile = false;
		assertFalse(panel.checkReshuffle());
		panel.checkGoalPile = true;
		assertTrue(panel.checkReshuffle());
		main.settings.blockedGame = GameSettings.BLOCKED_GAME_GAMEEND;
		assertFalse(panel.checkReshuffle());
	}
}
